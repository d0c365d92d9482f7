/*
 * Builds a promotion page from content blocks fetched by R_MichShow and lets a logged-in user try
 * to buy a listed coupon. Replies arrive in requestHandler by request code: 18000 carries the page
 * blocks, which show sorts by sub_sort and routes to the coupon list, the two banner images or the
 * rules text; 18001 answers a purchase check started from a coupon's button. Buying runs
 * btn_click, then checkCanBuy, then toPay, with _coupon carrying the chosen coupon between these
 * steps. A failed page load shows a dialog whose button closes the screen.
 */
package com.garbera.hairguide;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.control.DialogCommon;
import com.ralvetro.DBCommon;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.SharePreUser;
import com.ralvetro.ViewCommon;
import com.ralvetro.ViewE;
import com.garbera.adapter.MichShowCouponAdapter;
import com.garbera.base.BaseActivity;
import com.garbera.common.ShareCommon;
import com.garbera.entityjson.E_MichShow;
import com.garbera.entityjson.E_MichShowCheckCanBuy;
import com.garbera.entityjson.E_MichShowCoupon;
import com.garbera.request.R_MichShow;
import com.garbera.tech.R;
import com.garbera.user.LoginActivity;
import com.network.common.EntityBase;
import com.network.common.RequestHandler;
import com.peldelia.request.HttpResponseParam;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 抢单活动
 */
public class MichShowPageActivity extends BaseActivity {

	// view
	private ScrollView sView;
	private ImageView iv_ad_image;
	private ImageView iv_ad_image_bottom;
	private TextView tv_rules;

	private ListView _ListView;
	private MichShowCouponAdapter _Adapter;

	private String defaultUrl = "http://v2.coupons.example/index.php/webview/couponapp/index_v2";
	private String ShareText = "千万\"抢单\"震撼开枪,再不来就枪光了.";
	private String ShareUrl = "http://v2.coupons.example/index.php/webview/couponapp/index_v2";
	private Dialog loading;
	private ViewE Eview;
	private List<E_MichShowCoupon> _dList = new ArrayList<E_MichShowCoupon>();
	private E_MichShowCoupon _coupon;
	private R_MichShow rMich;
	private SharePreUser _shareUser;

	private View.OnClickListener btn_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (checkLogin()) {
				E_MichShowCoupon coupon = (E_MichShowCoupon) v.getTag();
				// Kept because toPay reads the coupon's title, prices and id once the 18001 reply
				// arrives.
				_coupon = coupon;
				rMich.checkCanBuy(coupon.coupon_id);
			}
		}
	};
	private RequestHandler requestHandler = new RequestHandler() {

		@Override
		public void onSuccess(int code, Object obj, HttpResponseParam param) {
			EntityBase rData = (EntityBase) obj;
			switch (code) {
			// activity page content
			case 18000:
				if (rData != null && rData.resultStatus) {
					show(rData.list.obj);
				} else {
					refreshFinish(false);
				}
				break;
			// whether the chosen coupon can be bought
			case 18001:
				// Opens the login screen but still goes on to evaluate resultStatus below.
				if (rData != null && rData.isNeedLogin) {
					showToLogin();
				}
				if (rData != null && rData.resultStatus) {
					E_MichShowCheckCanBuy ob = (E_MichShowCheckCanBuy) rData.obj;
					// Only the exact string "1" allows buying; anything else, including null, is
					// refused.
					if ("1".equals(ob.can_buy)) {
						toPay();
					} else {
						// A numeric status shows the generic list of reasons, e.g. "2"; a
						// non-numeric status is shown as the message itself.
						int check = DBCommon.model().toInt(ob.status,
								Integer.MIN_VALUE);
						if (check != Integer.MIN_VALUE) {
							showMessage("抢购失败,原因可能是:\r\n\r\n1.您已经参加过该活动.\r\n2.抢购成功尚未付款.\r\n3.活动已经结束.");
						} else {
							showMessage(ob.status);
						}
					}
				} else {
					// true here only dismisses the loading dialog, without the failure dialog that
					// would close the screen.
					refreshFinish(true);
					showMessage("抢购失败,暂不能参与该活动!");
				}
				break;
			}
		}

		@Override
		public void onFailure(int code, String msg, HttpResponseParam param) {
			showMsg(msg);
			// Only a failed page load shows the closing dialog; a failed purchase check shows just
			// the toast.
			if (18000 == code) {
				refreshFinish(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_mich_page_show);
		initial();
		initialValue();
	}

	private void initial() {

	}

	private void initialValue() {
		_shareUser = new SharePreUser(this);
		Eview = new ViewE(getWindow());
		rMich = new R_MichShow(this, requestHandler);
		loading = DialogCommon.model().createLoadingDialog(this);
		iv_ad_image = Eview.getImageView(R.id.iv_ad_image);
		iv_ad_image_bottom = Eview.getImageView(R.id.iv_ad_image_bottom);
		sView = (ScrollView) Eview.get(R.id.sv_contains);
		Eview.setText(R.id.tv_title, R.string.title_mich_show);
		Eview.showView(R.id.iv_title_rigth);
		Eview.setImageViewImage(R.id.iv_title_rigth, R.drawable.i_share);
		Eview.setOnClickListener(R.id.iv_title_rigth,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						share();
					}
				});
		_ListView = (ListView) Eview.get(R.id.lv_coupon_list);
		_Adapter = new MichShowCouponAdapter(this, _dList);
		_Adapter.SetButtonListener(btn_click);
		_ListView.setAdapter(_Adapter);
		_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				E_MichShowCoupon item = (E_MichShowCoupon) _Adapter
						.getItem(position);
				Intent intent = new Intent(MichShowPageActivity.this,
						StoreDetailsActivity.class);
				intent.putExtra("F_Name", "F_Mich_Show");
				intent.putExtra("CouponID", item.coupon_id);
				intent.putExtra("CheckCanBuy", true);
				// CanBuy is true while the sold count is below the total, e.g. 5 sold of 10 gives
				// true, 10 of 10 gives false.
				intent.putExtra("CanBuy", item.sell_num < item.coupon_num);
				startActivity(intent);
			}
		});
		loading.show();
		rMich.getMichShowInfo();
	}

	/**
	 * When not logged in, the login screen opens and this activity finishes, so the tap goes no
	 * further.
	 */
	private boolean checkLogin() {
		boolean isLogin = _shareUser.isLogin();
		if (!isLogin) {
			goToLogin();
		}
		return isLogin;
	}

	private void goToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	private void toPay() {
		Intent intent = new Intent(MichShowPageActivity.this,
				OrderAddActivity.class);
		intent.putExtra("Name", _coupon.coupon_title);
		intent.putExtra("Price", _coupon.coupon_money);
		intent.putExtra("CouponMoney", _coupon.coupon_price);
		intent.putExtra("Coupon_Id", _coupon.coupon_id);
		intent.putExtra("ReLoadCoupon", true);
		intent.putExtra("F_Name", "F_Mich_Show");
		startActivity(intent);
	}

	private void showMessage(String msg) {
		DialogCommon.model().DialogSureBuild(this, msg, 3,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
	}

	/**
	 * Always dismisses the loading dialog; with comp false it also shows an error dialog whose
	 * button finishes the activity.
	 */
	private void refreshFinish(boolean comp) {
		loading.dismiss();
		if (!comp) {
			DialogCommon.model().DialogSureBuild(this, "数据加载失败!",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							backToMainActivity();
						}
					});
		}
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("unchecked")
	private void show(Object obj) {
		List<E_MichShow> cList = (ArrayList<E_MichShow>) obj;
		if (cList == null || cList.size() < 1) {
			refreshFinish(false);
		} else {
			// Blocks are processed in ascending sub_sort order, so that order decides which image
			// counts as the first.
			cList = sort(cList);
			boolean isfirst = true;
			for (int i = 0; i < cList.size(); i++) {
				E_MichShow item = cList.get(i);
				// Each coupon_list block replaces the coupons; the first image goes to the top
				// banner and every later image to the bottom one, so the last of them wins.
				if ("coupon_list".equals(item.sub_type)) {
					showData(item.CouponList);
				} else if ("image".equals(item.sub_type)) {
					if (isfirst) {
						loadImage(item.sub_content, iv_ad_image);
					} else {
						loadImage(item.sub_content, iv_ad_image_bottom);
					}
					isfirst = false;
				} else if ("text".equals(item.sub_type)) {
					Eview.setText(R.id.tv_rules, item.sub_content);
				}
			}
			refreshFinish(true);
			// Resets the scroll view to the top one second after the content has been applied.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					sView.scrollTo(0, 0);
				}
			}, 1000);
		}
	}

	private void loadImage(String url, ImageView view) {
		ImageLoadHelper.displayImage(url, view);
	}

	/**
	 * Insertion sort into a new list; an item is placed before the first entry with a strictly
	 * larger sub_sort, so equal keys keep their input order. Trace with 3, 1, 3': [3], then 1 goes
	 * before 3 to give [1,3], then 3' is not below 1 or 3 and is appended to give [1,3,3']. Null
	 * or empty input returns null.
	 */
	private List<E_MichShow> sort(List<E_MichShow> mList) {
		List<E_MichShow> nmList = null;
		if (mList == null || mList.size() < 1)
			return null;
		nmList = new ArrayList<E_MichShow>();
		for (int i = 0; i < mList.size(); i++) {
			if (nmList.size() < 1) {
				nmList.add(mList.get(i));
			} else {
				E_MichShow item1 = mList.get(i);
				for (int j = 0; j < nmList.size(); j++) {
					E_MichShow item2 = nmList.get(j);
					if (item1.sub_sort < item2.sub_sort) {
						nmList.add(j, item1);
						break;
					}
					if (j == nmList.size() - 1) {
						nmList.add(j + 1, item1);
						break;
					}
				}
			}
		}
		return nmList;
	}

	private void showData(List<E_MichShowCoupon> cList) {
		// An empty coupon block keeps the previous coupons; the loading dialog is then dismissed
		// by show's own refreshFinish call.
		if (cList == null || cList.size() < 1) {
		} else {
			refreshFinish(true);
			_dList.clear();
			for (int i = 0; i < cList.size(); i++) {
				_dList.add(cList.get(i));
			}
			_Adapter.notifyDataSetChanged();
			ViewCommon.model().setListViewHeightBasedOnChildren(_ListView);
		}
	}

	private void share() {
		ShareCommon sc = new ShareCommon(MichShowPageActivity.this);
		sc.initialUM(ShareText, ShareUrl);
	}

	@Override
	public void btn_return_click(View v) {
		backToMainActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the request object and the view helper created in initialValue.
		rMich.destory();
		Eview.dispose();
	}

	private void backToMainActivity() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMainActivity();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
