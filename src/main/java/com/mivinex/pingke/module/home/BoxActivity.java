/*
 * Shows a tiled page of "box" entries fetched from the server, and sends signed click reports.
 * onCreate looks up the views, then loadBoxData shows a progress dialog, hides the scroll view and
 * requests data with the device ID, handing the result to a BoxListCallback. bindBoxItems splits
 * the received groups into a top row of four slots, a middle block of three images and bottom rows
 * of three that are inflated as needed. Each filled slot gets a BoxItemClickListener carrying its
 * title and link. recordBoxClick sends the device ID, app version and a signed millisecond
 * timestamp with each report.
 */
package com.mivinex.pingke.module.home;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.talreria.bobo.R;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.net.http.ImageLoaderHolder;
import com.mivinex.pingke.common.util.SignUtil;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;
import com.mivinex.pingke.model.vo.BoxItem;

import java.util.ArrayList;
import java.util.List;

public class BoxActivity extends BaseTitleActivity {

    /**
     * Shared by showProgressDialog and dismissProgressDialog; null when no dialog is tracked.
     */
    private ProgressDialog progressDialog = null;

    private LinearLayout topOneLayout;
    private LinearLayout topTwoLayout;
    private LinearLayout topThreeLayout;
    private LinearLayout topFourLayout;
    private NetworkImageView topOneImage;
    private NetworkImageView topTwoImage;
    private NetworkImageView topThreeImage;
    private NetworkImageView topFourImage;
    private TextView topOneText;
    private TextView topTwoText;
    private TextView topThreeText;
    private TextView topFourText;
    private NetworkImageView middleLeftImage;
    private NetworkImageView middleRightTopImage;
    private NetworkImageView middleRightBottomImage;
    private ImageLoaderHolder imageLoader;
    private LinearLayout bottomContainer;

    /**
     * The root scroll view, hidden while a data request is running.
     */
    ScrollView scrollView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box);
		// initViews must come first, because loadBoxData uses scrollView and the dialog.
		initViews();
		//获取数据
		loadBoxData();
    }
    
    /**
     * Reports a click on a box entry with request type 2 and tag "boxrecord". The signature is
     * computed over the same timestamp that is sent in plain form, followed by a fixed suffix, and
     * the reply goes to a BoxRecordCallback.
     */
    void recordBoxClick(final String url, final String title) {
		String imei = ((TelephonyManager)this.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, version stays the empty string and the report is still
			// sent.
			e.printStackTrace();
		}

		long timestamp = System.currentTimeMillis();

		StringBuilder sb = new StringBuilder();
		sb.append(timestamp).append("YOUR_SECRET_KEY");
		HttpRequestManager.reportClick(imei, 2, "boxrecord", url, title, version, timestamp, SignUtil.sign(sb.toString()),
				new BoxRecordCallback(this));
	}

	/**
	 * Dismisses any earlier dialog before creating a new one; the boolean sets whether it can be
	 * cancelled.
	 */
	private void showProgressDialog(final String msg, final boolean indeterminate) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(indeterminate);
		progressDialog.show();
	}

	private void initViews() {
    	setTitleText(getString(R.string.setting_box));
    	
    	topOneLayout = (LinearLayout)findViewById(R.id.top_one);
    	topTwoLayout = (LinearLayout)findViewById(R.id.top_two);
    	topThreeLayout = (LinearLayout)findViewById(R.id.top_three);
    	topFourLayout = (LinearLayout)findViewById(R.id.top_four);
    	
    	topOneImage = (NetworkImageView)findViewById(R.id.top_one_img);
    	topTwoImage = (NetworkImageView)findViewById(R.id.top_two_img);
    	topThreeImage = (NetworkImageView)findViewById(R.id.top_three_img);
    	topFourImage = (NetworkImageView)findViewById(R.id.top_four_img);
    	
    	topOneText = (TextView)findViewById(R.id.top_one_txt);
    	topTwoText = (TextView)findViewById(R.id.top_two_txt);
    	topThreeText = (TextView)findViewById(R.id.top_three_txt);
    	topFourText = (TextView)findViewById(R.id.top_four_txt);
    	
    	middleLeftImage = (NetworkImageView)findViewById(R.id.middle_left);
    	middleRightTopImage = (NetworkImageView)findViewById(R.id.middle_right_top);
    	middleRightBottomImage = (NetworkImageView)findViewById(R.id.middle_right_bottom);
    	
    	bottomContainer = (LinearLayout)findViewById(R.id.box_bottom);
    	
    	// One ImageLoaderHolder serves every NetworkImageView on this screen.
    	imageLoader = new ImageLoaderHolder();
    	
    	scrollView = (ScrollView)findViewById(R.id.sv_main);
    	
    }
    
    private void loadBoxData() {
		// The dialog can be cancelled, which does not stop the request.
		showProgressDialog(getString(R.string.web_loading_txt), true);
        scrollView.setVisibility(View.GONE);
        // 获取数据
		TelephonyManager telephonyService = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		// Requests the entries with the device ID, type 2 and tag "boxtag".
		HttpRequestManager.requestData(telephonyService.getDeviceId(), 2, "boxtag", new BoxListCallback(this));
    }
    
    private void bindClick(View layout, String url, String title) {
    	// A layout missing from the view tree is skipped, so that slot simply gets no click
    	// handler.
    	if(layout != null) {
    		layout.setOnClickListener(new BoxItemClickListener(this, title, url));
    	}
    }
    
    /**
     * Group 0 feeds the top row, group 1 the middle block and group 2 the bottom rows; a missing
     * group stays an empty list, so its section binds nothing, and any groups after the third are
     * ignored. boxs itself must not be null.
     */
    void bindBoxItems(List<List<BoxItem>> boxs) {
    	List<BoxItem> top = new ArrayList<BoxItem>();
    	List<BoxItem> mid = new ArrayList<BoxItem>();
    	List<BoxItem> bot = new ArrayList<BoxItem>();
    	
    	if(boxs.size() > 0) {
    		top = boxs.get(0);
    	}
    	
    	if(boxs.size() > 1) {
    		mid = boxs.get(1);
    	}

    	if(boxs.size() > 2) {
    		bot = boxs.get(2);
    	}
    	
    	bindTopItems(top);
    	bindMiddleItems(mid);
    	bindBottomItems(bot);
    }
    
    private void bindTopItems(List<BoxItem> items) {
    	// Only the first four items have slots; later items fall through to default and are
    	// dropped.
    	for(int i = 0; i < items.size(); i++) {
    		switch (i) {
			case 0:
				topOneImage.setImageUrl(items.get(i).getImageUrl(), imageLoader.getImageLoader());
				topOneText.setText(items.get(i).getTitle());
				bindClick(topOneLayout, items.get(i).getLinkUrl(), items.get(i).getTitle());
				break;
			case 1:
				topTwoImage.setImageUrl(items.get(i).getImageUrl(), imageLoader.getImageLoader());
				topTwoText.setText(items.get(i).getTitle());	
				bindClick(topTwoLayout, items.get(i).getLinkUrl(), items.get(i).getTitle());
				break;
			case 2:
				topThreeImage.setImageUrl(items.get(i).getImageUrl(), imageLoader.getImageLoader());
				topThreeText.setText(items.get(i).getTitle());
				bindClick(topThreeLayout, items.get(i).getLinkUrl(), items.get(i).getTitle());
				break;
			case 3:
				topFourImage.setImageUrl(items.get(i).getImageUrl(), imageLoader.getImageLoader());
				topFourText.setText(items.get(i).getTitle());
				bindClick(topFourLayout, items.get(i).getLinkUrl(), items.get(i).getTitle());
				break;
			default:
				break;
			}
    	}
    }
    
    private void bindMiddleItems(List<BoxItem> items) {
    	// The middle block has three image slots and no captions, so items after the third are
    	// dropped.
    	for(int i = 0; i < items.size(); i++) {
    		switch (i) {
			case 0:
				middleLeftImage.setImageUrl(items.get(i).getImageUrl(), imageLoader.getImageLoader());
				bindClick(middleLeftImage, items.get(i).getLinkUrl(), items.get(i).getTitle());
				break;
			case 1:
				middleRightTopImage.setImageUrl(items.get(i).getImageUrl(), imageLoader.getImageLoader());
				bindClick(middleRightTopImage, items.get(i).getLinkUrl(), items.get(i).getTitle());
				break;
			case 2:
				middleRightBottomImage.setImageUrl(items.get(i).getImageUrl(), imageLoader.getImageLoader());
				bindClick(middleRightBottomImage, items.get(i).getLinkUrl(), items.get(i).getTitle());
				break;
			default:
				break;
			}
    	}
    }
    
    private void bindBottomItems(List<BoxItem> items) {
    	// Three items per row, rounded up; for 7 items, ceil(7 / 3.0) = ceil(2.33) = 3 rows, and
    	// the last row fills only its left slot with item 6.
    	int rows = (int) Math.ceil(items.size() / 3.0);
    	for(int i = 0; i < rows; i++) {
    		// Rows are inflated with no parent and appended to bottomContainer, so a second call
    		// adds rows after the earlier ones rather than replacing them.
    		View lay = LayoutInflater.from(this).inflate(R.layout.activity_box_bottom, null);
    		LinearLayout leftLay = (LinearLayout)lay.findViewById(R.id.layout_left);
    		LinearLayout midLay = (LinearLayout)lay.findViewById(R.id.layout_middle);
    		LinearLayout rightLay = (LinearLayout)lay.findViewById(R.id.layout_right);
    		
    		NetworkImageView left = (NetworkImageView)lay.findViewById(R.id.left_img);
    		NetworkImageView middle = (NetworkImageView)lay.findViewById(R.id.middle_img);
    		NetworkImageView right = (NetworkImageView)lay.findViewById(R.id.right_img);
    		
    		TextView leftText = (TextView)lay.findViewById(R.id.left_txt);
    		TextView midText = (TextView)lay.findViewById(R.id.middle_txt);
    		TextView rightText = (TextView)lay.findViewById(R.id.right_txt);
    		
    		// Row i holds items 3i, 3i+1 and 3i+2; a slot past the end of the list keeps its
    		// inflated defaults and gets no click handler.
    		if((3 * i) < items.size()) {
    			left.setImageUrl(items.get(3 * i).getImageUrl(), imageLoader.getImageLoader());
    			leftText.setText(items.get(3 * i).getTitle());
    			bindClick(leftLay, items.get(3 * i).getLinkUrl(), items.get(3 * i).getTitle());
    		}
    		
    		if((3 * i + 1) < items.size()) {
    			middle.setImageUrl(items.get(3 * i + 1).getImageUrl(), imageLoader.getImageLoader());
    			midText.setText(items.get(3 * i + 1).getTitle());
    			bindClick(midLay, items.get(3 * i + 1).getLinkUrl(), items.get(3 * i + 1).getTitle());
    		}
    		
    		if((3 * i + 2) < items.size()) {
    			right.setImageUrl(items.get(3 * i + 2).getImageUrl(), imageLoader.getImageLoader());
    			rightText.setText(items.get(3 * i + 2).getTitle());
    			bindClick(rightLay, items.get(3 * i + 2).getLinkUrl(), items.get(3 * i + 2).getTitle());
    		}
    		
    		bottomContainer.addView(lay);
    	}
    }

	final void dismissProgressDialog() {
		// The dialog is only dismissed and released when it is showing; otherwise the reference is
		// kept.
		if (progressDialog != null && progressDialog.isShowing()
				&& !progressDialog.getContext().isRestricted()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
