/*
 * Holds static manager references shared across the app; nothing here assigns them, so each stays
 * null until some code sets it.
 */
package com.calvetro.previewwork;

import com.calvetro.newwork.manager.NewPreviewManager;
import com.calvetro.previewwork.manager.PreviewManager;
import com.calvetro.studentpractice.manager.PracticeManager;
import com.calvetro.tearchsendwork.manager.SendWorkManager;

/**
 * 
 * 类描述：管理全局的对象常量池
 */
public class LitePreview {
	
	public static PreviewManager previewManager;
	
	public static NewPreviewManager newPreviewManager;

	public static SendWorkManager sendWorkManager;

	public static PracticeManager PracticeManager;
}
