package com.calvetro.lib_tools;

/**
 * 按参考尺寸等比换算控件尺寸
 */
public class AutoSize {
	/** 参考宽度（设计稿） */
	private static final float BASE_WIDTH = 720f;

	public int width;
	public int height;

	public AutoSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * 把参考尺寸(baseWidth x baseHeight)上的(width x height)换算到目标尺寸(toWidth x toHeight)上
	 */
	public static AutoSize make(float baseWidth, float baseHeight, int toWidth, int toHeight, float width,
			float height) {
		int _width = (int) (width * toWidth / baseWidth);
		int _height = (int) (height * toHeight / baseHeight);
		return new AutoSize(_width, _height);
	}

	/**
	 * 正方形：参考宽度720上的边长size换算到屏幕上，不超过屏幕短边
	 */
	public static AutoSize makeHeight(int screenWidth, int screenHeight, int size) {
		int _min = Math.min(screenWidth, screenHeight);
		int _side = (int) (size * _min / BASE_WIDTH);
		return new AutoSize(_side, _side);
	}
}
