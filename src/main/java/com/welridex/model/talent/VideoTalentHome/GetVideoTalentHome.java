package com.welridex.model.talent.VideoTalentHome;

public class GetVideoTalentHome {
}
