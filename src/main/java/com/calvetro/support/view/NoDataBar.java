/*
 * Wraps an empty-state panel, a layout holding a text view and an icon, found inside an activity
 * or view. One of the onCreate overloads must run first: it finds the panel and its children and
 * caches them in fields. Each setter and show or hide does nothing while its cached view is null.
 * After the lookup, a custom font from the app's assets is applied to the text.
 */
package com.calvetro.support.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.lib_tools.R;

public class NoDataBar {

	private View mView;
	private TextView mTextView;
	private ImageView mImageView;

	public NoDataBar() {
		super();
	}

	/**
	 * Searches the activity's views for the panel; if it is absent, mView becomes null and show
	 * and hide turn into no-ops.
	 */
	public void onCreate(Activity aty) {
		mView = aty.findViewById(R.id.nodata_layout);
		if (mView != null) {
			mTextView = (TextView) mView.findViewById(R.id.tv_no_data);
			mImageView = (ImageView) mView.findViewById(R.id.icon_no_data);

			Context _contect = mView.getContext();
			final AssetManager _assets = (_contect != null ? _contect
					.getAssets() : null);
			if (_assets != null) {
				final AssetManager _am = _assets;
				// Posting defers the font load to the text view's message queue; a missing or
				// unreadable font file leaves the default typeface, because the exception is
				// swallowed.
				mTextView.post(new Runnable() {

					@Override
					public void run() {
						try {
							Typeface fontFace = Typeface.createFromAsset(_am,
									"fonts/minicartoon.ttf");
							mTextView.setTypeface(fontFace);
						} catch (Exception e) {

						}
					}
				});
			}

		}
	}

	/**
	 * Same lookup as the activity overload, but it searches beneath the given view.
	 */
	public void onCreate(View _view) {
		mView = _view.findViewById(R.id.nodata_layout);
		if (mView != null) {
			mTextView = (TextView) mView.findViewById(R.id.tv_no_data);
			mImageView = (ImageView) mView.findViewById(R.id.icon_no_data);
			Context _contect = mView.getContext();
			final AssetManager _assets = (_contect != null ? _contect
					.getAssets() : null);
			if (_assets != null) {
				final AssetManager _am = _assets;
				mTextView.post(new Runnable() {

					@Override
					public void run() {
						try {
							Typeface fontFace = Typeface.createFromAsset(_am,
									"fonts/minicartoon.ttf");
							mTextView.setTypeface(fontFace);
						} catch (Exception e) {

						}
					}
				});
			}

		}
	}

	public void setTextStyle(Typeface _typeface) {
		if (mTextView != null) {
			mTextView.setTypeface(_typeface);
		}
	}

	public void setText(String text) {
		if (mTextView != null) {
			mTextView.setText(text);
		}
	}

	public void setText(int text) {
		if (mTextView != null) {
			mTextView.setText(text);
		}
	}

	public void setTextStyle(Typeface _typeface, int style) {
		if (mTextView != null) {
			mTextView.setTypeface(_typeface, style);
		}
	}

	public void setImageView(Drawable _drawable) {
		if (mImageView != null) {
			mImageView.setImageDrawable(_drawable);
		}
	}

	public void setImageView(int res) {
		if (mImageView != null) {
			// Clears any background drawable so only the new image resource shows.
			mImageView.setBackgroundResource(0);
			mImageView.setImageResource(res);
		}
	}

	public void setmImageViewSize(int width, int height) {
		if (mImageView != null) {
			// The cast requires the icon's layout params to be LinearLayout params; the size is
			// written into that existing params object.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView
					.getLayoutParams();
			params.width = width;
			params.height = height;
		}
	}

	public void show() {
		if (mView != null) {
			mView.setVisibility(View.VISIBLE);
		}

	}

	public void hide() {
		if (mView != null) {
			// GONE takes the panel out of layout as well as hiding it.
			mView.setVisibility(View.GONE);
		}
	}
}
