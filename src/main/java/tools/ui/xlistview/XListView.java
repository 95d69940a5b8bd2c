package tools.ui.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorsatia.main.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView；头部显示上次刷新时间
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	// 手指移动距离与头部/底部拉伸距离之比
	private static final float OFFSET_RADIO = 1.8f;
	// 上拉超过此距离（像素）松开即加载更多
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is being tracked. It is set on the first event and reset when the
	 * gesture ends.
	 */
	private float mLastY = -1;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mIsFooterReady = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private float mPullUpDistance = 0;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// 60dp serves as both the refresh threshold and the resting height while refreshing, e.g.
		// 120 px at density 2.0.
		mHeaderViewHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// The header starts collapsed and grows only while being pulled.
		setHeaderHeight(0);
		addHeaderView(header);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在最后，只加一次
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// The footer stays in the list when disabled; only its content is hidden and its click is
		// removed.
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			// The header collapses at once, without animation.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped at 0, so dragging up can never give a negative height.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Blocks a second load while one is running, whether it came from a click or a pull.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.INVISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If ACTION_DOWN was missed, the first event seen starts the gesture.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only at the top: a downward drag grows the header, and while the header is open,
			// drags either way resize it.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// 顶部下拉：拉伸头部
				if (!mPullRefreshing) {
					// The drag is damped by 1.8, e.g. 90 px of finger movement adds 50 px of
					// header.
					setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
					mHeaderHint.setText(getHeaderHeight() > mHeaderViewHeight
							? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				}
				// Pins the list to the top so the stretch does not also scroll the rows.
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && mEnablePullLoad && !mPullLoading) {
				// 底部上拉
				mPullUpDistance = Math.max(0, mPullUpDistance - deltaY / OFFSET_RADIO);
				mFooterHint.setText(mPullUpDistance > PULL_LOAD_MORE_DELTA
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			// Any other action (up, cancel) ends the gesture: refresh if the header passed its
			// threshold, otherwise collapse it.
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > mHeaderViewHeight) {
				mPullRefreshing = true;
				mHeaderArrow.setVisibility(View.INVISIBLE);
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				// The header stays open at its full height until stopRefresh is called.
				setHeaderHeight(mHeaderViewHeight);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			// Releasing after a pull-up of more than 50 px loads more; startLoadMore rechecks that
			// loading is enabled.
			if (mPullUpDistance > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		// Always passes the event on to ListView so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}
}
