/*
 * Shows a list of image URIs as ViewPager pages, with one item view inflated in advance for each
 * URI and kept in a list whose indexes match the URI list. The constructor and updateList build
 * those views. instantiateItem attaches the view for a position and either shows a bundled
 * placeholder or starts an asynchronous load through the shared ImageLoader, while destroyItem
 * only detaches the view so it can be attached again. A failed load is logged by reason and
 * retried with an attempt count carried into the next call. The pager's setPrimaryItem call
 * records the page that getPrimaryItem later reads, and a tap on any image goes to one shared
 * listener.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alexvasilkov.gestures.views.utils.RecyclePagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvetro.compat.FileCompat;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.traceclass.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerThumbAdapter  extends PagerAdapter{

	List<String> imageUris = new ArrayList<>();
	/**
	 * Holds one holder per entry in imageUris at the same index, and instantiateItem reads it by
	 * page position, so the two lists must change together as updateList does.
	 */
	List<ViewHolder>  cacheView=new ArrayList<ViewHolder>();
	LayoutInflater inflater;
	private Context mContext;
	private OnItemClickListener mOnItemClickListener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private  View mCurrentView;
    /**
     * The callback carries no position, so a receiver cannot tell from the call alone which page
     * was tapped.
     */
    public interface OnItemClickListener{
        void onItemClick();
    }

	public OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
	public ViewPagerThumbAdapter(List<String> _imageUris,Context context) {
		this.imageUris.addAll(_imageUris);
		inflater = LayoutInflater.from(context);
		mContext = context;
		imageLoader=ImageLoader.getInstance();
		options= ImageLoaderCompat.getOpt();
		// Every page view is inflated here up front, so a list of n URIs costs n inflations before
		// any page is shown.
		for (int i = 0; i <imageUris.size(); i++) {
			View _newView = inflater.inflate(R.layout.item_image_pager, null);
			ViewHolder mViewHolder = new ViewHolder(_newView);
			cacheView.add(mViewHolder);
		}
	}

	public  void updateList(List<String> _imageUris){
		imageUris.clear();
		imageUris.addAll(_imageUris);
		// Old holders are dropped and fresh views inflated; views still attached to the pager are
		// swapped out only when the pager rebuilds its pages, which getItemPosition forces.
		cacheView.clear();
		for (int i = 0; i <imageUris.size(); i++) {
			View _newView = inflater.inflate(R.layout.item_image_pager, null);
			ViewHolder mViewHolder = new ViewHolder(_newView);
			cacheView.add(mViewHolder);
		}
	}
	

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page,
		// which is needed because updateList puts new view objects in place.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return imageUris.size();
	}



	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the item view itself as the page key, so an identity comparison
		// is enough.
		return view == object;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached; its holder stays in cacheView and is attached again the next
		// time this position is instantiated.
		container.removeView((View)object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		this.mCurrentView = (View)object;
	}

	/**
	 * 得到当前界面
	 */
	public View getPrimaryItem() {
		// Returns the second child of the current page's root and expects that root to be a
		// RelativeLayout; mCurrentView is null until the pager has called setPrimaryItem.
		return ((RelativeLayout)mCurrentView).getChildAt(1);
	}


	private class ViewHolder extends RecyclePagerAdapter.ViewHolder {

		public final RelativeLayout mainLayout;
		public final ImageView image;
		public final TextView textView;

		public ViewHolder(View itemView) {
			super(itemView);

			mainLayout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
			image = (ImageView) itemView.findViewById(R.id.item_imageview);
			textView = (TextView) itemView.findViewById(R.id.item_textview);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);

			image.setClickable(true);

			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (getOnItemClickListener() != null) {
						getOnItemClickListener().onItemClick();
					}
				}
			});

			image.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// Pressing or dragging shrinks the image to 90% and dims it to 80% opacity;
					// lifting or cancelling restores full size and opacity.
					switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
						case MotionEvent.ACTION_SCROLL:
							view.setScaleX(0.9f);
							view.setScaleY(0.9f);
							view.setAlpha(0.8f);
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							view.setScaleX(1f);
							view.setScaleY(1f);
							view.setAlpha(1f);
					}
					// Returning false leaves the event unconsumed, so the click listener above
					// still fires on release.
					return false;
				}
			});

		}

	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ViewHolder mViewHolder=cacheView.get(position);
		final ImageView _imageView = mViewHolder.image;

		// The view is attached before its content is set, and the same object is returned below as
		// the page key.
		container.addView(mViewHolder.itemView);
		//defaultPage 时显示默认图片
		if(imageUris.get(position).equals("defaultPage")){
			// The literal "defaultPage" entry gets the same margin dimension as padding on all
			// four sides and shows its caption, and no load is started for it.
			mViewHolder.mainLayout
					.setPadding((int)(mContext.getResources().getDimension(R.dimen.activty_margin_px60)),
							(int)(mContext.getResources().getDimension(R.dimen.activty_margin_px60))
							, (int)(mContext.getResources().getDimension(R.dimen.activty_margin_px60))
							,(int)(mContext.getResources().getDimension(R.dimen.activty_margin_px60)));
			_imageView.setImageResource(R.drawable.default_ppt);
			final TextView _textView = mViewHolder.textView;
			_textView.setVisibility(View.VISIBLE);
		}else if(position<imageUris.size()){
			String _uri=imageUris.get(position);
			loadImageAsyn(_uri,_imageView,0);
		}
		
		return mViewHolder.itemView;
	}

	public  void loadImageAsyn(final String url, final ImageView imagView, final int loadCount){

		imageLoader.displayImage(url,imagView, options,new ImageLoadingListener() {

			// Each attempt gets its own listener, whose counter starts at the count passed in by
			// the caller and rises by one when loading starts.
			private int mImageLoadImage;
			{
				mImageLoadImage=loadCount;
			}
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mImageLoadImage++;
			}
			@Override public void onLoadingCancelled(String imageUri, View view) {
			}

			@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Every listed failure reason writes one line to the error log before the retry
				// decision; any other reason goes straight to the retry check.
				switch (failReason.getType()) {
				case IO_ERROR:
					FileCompat.saveErrorLog("ViewPagerThumbAdapter: IO_ERROR");
					break;
				case DECODING_ERROR:
					FileCompat.saveErrorLog("ViewPagerThumbAdapter: DECODING_ERROR");
					break;
				case NETWORK_DENIED:
					FileCompat.saveErrorLog("ViewPagerThumbAdapter: NETWORK_DENIED");
					break;

				case OUT_OF_MEMORY:
					FileCompat.saveErrorLog("ViewPagerThumbAdapter: OUT_OF_MEMORY");
					break;

				case UNKNOWN:
					FileCompat.saveErrorLog("ViewPagerThumbAdapter: UNKNOWN");
					break;
				}
				//失败后重试，最多尝试 4 次
				if(mImageLoadImage<4){
					// Trace: the first call passes 0 and the start raises it to 1; a failure
					// retries with 1, which becomes 2, and so on until the attempt whose counter
					// reached 4 fails without retrying.
					loadImageAsyn(url,imagView,mImageLoadImage);
				}
			}
		});
	}

	
}
