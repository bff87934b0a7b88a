package com.calvetro.app.notice.enty;

/**
 * 作业通知发布时的附件：type 2 图片，3 语音(time 为语音秒数)；path 为目录，name 为文件名，postfix 为后缀
 */
public class PublishNoticeAttachEnty extends AttachmentEnty {
}
