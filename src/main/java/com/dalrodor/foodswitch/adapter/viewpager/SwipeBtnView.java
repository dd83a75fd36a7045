/*
 * Builds the swipe page of action buttons for one product. The constructor inflates
 * swipe_label_left, records the barcode and screen name in the base class, and wires the
 * add-to-list, report-issue and share buttons to one shared click listener. A tap opens
 * ListsActivity or SendNewActivity with the barcode, or shows the share dialog.
 */
package com.dalrodor.foodswitch.adapter.viewpager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.ListsActivity;
import com.dalrodor.foodswitch.activity.SendNewActivity;
import com.dalrodor.foodswitch.app.FoodSwitchApp;
import com.dalrodor.foodswitch.util.PrefsWrapper;
import com.dalrodor.foodswitch.util.Utils;

public class SwipeBtnView extends BaseView{


	private Context vContext;

	public SwipeBtnView(LayoutInflater mLayoutInflater, Context context,String barcode,String screenName){
		vContext = context;
		View vBtn = mLayoutInflater.inflate(R.layout.swipe_label_left, null);
		setView(vBtn);
		setBarcode(barcode);
		setScreenName(screenName);
		initView(vBtn);
	}

	private void initView(View vBtn){
		FrameLayout mBtnAddToList = (FrameLayout) vBtn.findViewById(R.id.btn_swipe_addtolist);
		mBtnAddToList.setOnClickListener(onClickListener);

		FrameLayout mBtnReportIssue = (FrameLayout) vBtn.findViewById(R.id.btn_swipe_reportissue);
		mBtnReportIssue.setOnClickListener(onClickListener);

		FrameLayout mBtnShare = (FrameLayout) vBtn.findViewById(R.id.btn_swipe_sharethis);
		mBtnShare.setOnClickListener(onClickListener);
		// The report-issue button is hidden when the crowd_funding_enable resource is false.
		if(!vContext.getResources().getBoolean(R.bool.crowd_funding_enable)){
			mBtnReportIssue.setVisibility(View.GONE);
		}
	}


	/**
	 * Field initialisers run before the constructor body, so this listener already exists when
	 * initView attaches it. It decides what to do from the tapped view's id.
	 */
	View.OnClickListener onClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent;
			switch(view.getId()){
			case R.id.btn_swipe_addtolist:
				intent = new Intent(vContext, ListsActivity.class);
				intent.putExtra("data", getBarcode());	
				PrefsWrapper.with(FoodSwitchApp.getAppContext());
				// The stored FROM_SCREEN value is passed on and then reset to an empty string, so
				// a later tap here passes an empty value unless something stores it again.
				intent.putExtra("FROM_SCREEN", PrefsWrapper.getString("FROM_SCREEN", ""));
				PrefsWrapper.with(FoodSwitchApp.getAppContext());
				PrefsWrapper.save("FROM_SCREEN", "");
				vContext.startActivity(intent);
				break;
			case R.id.btn_swipe_reportissue:
				intent = new Intent(vContext, SendNewActivity.class);
				intent.putExtra("data", getBarcode());
				intent.putExtra("status", 1);
				PrefsWrapper.with(FoodSwitchApp.getAppContext());
				intent.putExtra("FROM_SCREEN", PrefsWrapper.getString("FROM_SCREEN", ""));
				PrefsWrapper.with(FoodSwitchApp.getAppContext());
				PrefsWrapper.save("FROM_SCREEN", "");
				vContext.startActivity(intent);
				break;
			case R.id.btn_swipe_sharethis:
				Utils.showShareDialog(vContext);
				break;
			}
		}
	};

}
