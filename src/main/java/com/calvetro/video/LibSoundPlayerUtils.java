package com.calvetro.video;

public class LibSoundPlayerUtils {
}
