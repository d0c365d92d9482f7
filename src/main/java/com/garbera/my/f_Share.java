/*
 * Fragment with a return image and three share rows; each row sends the fixed text through a
 * different ShareCommon target. Leaving the fragment, through pause or destroy, finishes the host
 * activity, and the return image does this by calling onPause directly.
 */
package com.garbera.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbera.base.BaseFragment;
import com.garbera.common.ShareCommon;
import com.garbera.tech.R;

public class f_Share extends BaseFragment implements View.OnClickListener {
	private View view;
	private View xinsiback;
	private ImageView sh_return;
	private RelativeLayout s_fenxinqq, s_fenxiwinbo,s_fenxifeim;
	private TextView fenmap;
	private ShareCommon sdk;

	private String title = "title001";
	/**
	 * The text that every share row sends.
	 */
	private String text  = "text001";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The ShareCommon is built before the view is inflated.
		sdk = new ShareCommon(mActivity);
		view = inflater.inflate(R.layout.f_my_shareframent, container, false);
		// view must be inflated first, and findview must run before setlinenet, which sets
		// listeners on the found views.
		findview();
		setlinenet();
		
		return view;
	}
	

	private void setlinenet() {
		sh_return.setOnClickListener(this);
		s_fenxinqq.setOnClickListener(this);
		s_fenxiwinbo.setOnClickListener(this);
		s_fenxifeim.setOnClickListener(this);
	}

	private void findview() {
		sh_return = (ImageView) view.findViewById(R.id.sh_return);
		s_fenxinqq = (RelativeLayout) view.findViewById(R.id.s_fenxinqq);
		s_fenxiwinbo = (RelativeLayout) view.findViewById(R.id.s_fenxiwinbo);
		s_fenxifeim = (RelativeLayout) view.findViewById(R.id.s_fenxifeim);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Any pause of the fragment closes the host activity as well.
		mActivity.finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity.finish();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sh_return:
			// Calling onPause directly runs super.onPause, then finishes the host activity.
			onPause();
			break;
		case R.id.s_fenxinqq://QQ空间
			sdk.shareToQZone().shareText(text);
			break;
		case R.id.s_fenxiwinbo:
			sdk.shareToTencentWBlog().shareText(text);
			break;
		case R.id.s_fenxifeim:
			sdk.shareToWebchat().shareText(text);
			break;
		default:
			break;
		}
	}

}
