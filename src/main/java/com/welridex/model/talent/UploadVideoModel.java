package com.welridex.model.talent;

public class UploadVideoModel {
}
