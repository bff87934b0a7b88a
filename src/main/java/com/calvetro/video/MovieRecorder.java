package com.calvetro.video;

public class MovieRecorder {
}
