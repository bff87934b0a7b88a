package com.welridex.model.result;

public class FileUploadResult {
}
