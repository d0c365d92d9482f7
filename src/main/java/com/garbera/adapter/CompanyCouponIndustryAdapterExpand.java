/*
 * Shows per-company coupon lists as an expandable list using the industry item layout. A company's
 * first three coupons are groups of their own, and any remaining coupons hang as children under
 * the company's third group. getGroupCount rebuilds a flat index of company/coupon position pairs
 * plus a map of child counts, and every position lookup and view binding reads that index. Because
 * of this, getGroupCount must have run on the current data before groups or children are
 * requested.
 */
package com.garbera.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvetro.DBCommon;
import com.ralvetro.ImageLoadHelper;
import com.ralvetro.ViewHolder;
import com.garbera.entityjson.E_Company;
import com.garbera.entityjson.E_Coupon;
import com.garbera.entityjson.E_CouponList;
import com.garbera.tech.R;

import java.util.ArrayList;
import java.util.List;

public class CompanyCouponIndustryAdapterExpand extends BaseExpandableListAdapter{
	/**
	 * Keeps the passed list reference, so edits to it take effect the next time getGroupCount
	 * rebuilds the index.
	 */
	private List<E_CouponList> contactList = new ArrayList<E_CouponList>();
	private LayoutInflater mInflater;
	private boolean _showRating = true;
	/**
	 * Maps a flat group position to its overflow child count; absent keys mean no children.
	 */
	private SparseArray<Integer> childCount = new SparseArray<Integer>();
	/**
	 * One PItem per visible group, in display order, pairing the company index with the coupon
	 * index.
	 */
	private List<PItem> FList = new ArrayList<PItem>();
	private int showItemNum = 0;
	/**
	 * Per-company limit on groups, and the offset used to map child positions onto coupon indexes.
	 */
	private int showItem = 3;


	public CompanyCouponIndustryAdapterExpand(Context context,
			List<E_CouponList> data) {
		contactList = data;
		mInflater = LayoutInflater.from(context);

		// A null list becomes an empty one, so getShowCount returns 0 rather than failing.
		if (contactList == null) {
			contactList = new ArrayList<E_CouponList>();
		}
	}

	private void loadImage(String url, ImageView view) {
		ImageLoadHelper.displayImage(url, view);
	}

	public void setShowRating(boolean showRating) {
		_showRating = showRating;
	}

	// Rebuilds the flat group list: at most showItem coupons per company, the rest become children
	private int getShowCount() {
		// Worked case: companies with 4, 1 and 0 coupons give groups 0–2 and 3, childCount{2→1},
		// and a total of 4; the empty company adds no groups.
		showItemNum = 0;
		if (contactList != null) {
			// Both structures are cleared first, since this method runs on every getGroupCount
			// call.
			FList.clear();
			childCount.clear();
			E_CouponList item;
			final int len = contactList.size();
			for (int i = 0; i < len; i++) {
				item = contactList.get(i);
				if (item != null && item.CouponList != null) {
					if (item.CouponList.size() > showItem) {
						showItemNum += showItem;
						// The key is the flat position of the last group added for this company,
						// so its children follow that row.
						childCount.put(showItemNum - 1, item.CouponList.size() - showItem);
						addToFList(i, showItem);
					} else {
						showItemNum += item.CouponList.size();
						addToFList(i, item.CouponList.size());
					}
				}
			}

			return showItemNum;
		}
		return 0;
	}

	/**
	 * Adds count consecutive groups for company pid, with coupon indexes 0..count-1.
	 */
	private void addToFList(int pid, int count) {
		for (int i = 0; i < count; i++) {
			FList.add(new PItem(pid, i));
		}
	}

	public E_Company isFirstItem(int groupPosition) {
		PItem pItem = FList.get(groupPosition);
		E_Company company = null;
		// Only a company's first coupon returns its company info; all other rows get null and no
		// header.
		if (pItem.ChildID == 0) {
			E_CouponList eItem = contactList.get(pItem.ParentID);
			company = eItem.CompanyInfo;
		}

		return company;
	}

	public E_Coupon getCoupon(int groupPosition) {
		PItem pItem = FList.get(groupPosition);
		E_Coupon coupon = null;
		if (pItem != null) {
			E_CouponList eItem = contactList.get(pItem.ParentID);
			// Groups map straight onto coupon indexes 0..showItem-1 of their company.
			coupon = eItem.CouponList.get(pItem.ChildID);
		}

		return coupon;
	}

	public E_Coupon getCoupon(int groupPosition, int childPosition) {
		E_Coupon coupon = null;
		PItem pItem = FList.get(groupPosition);
		if (pItem != null) {
			E_CouponList eItem = contactList.get(pItem.ParentID);
			// Adds showItem so that child 0 maps to coupon 3; an index outside the list returns
			// null.
			if (eItem.CouponList.size() > childPosition + showItem) {
				coupon = eItem.CouponList.get(childPosition + showItem);
			}
		}

		return coupon;
	}

	@Override
	public int getGroupCount() {
		// Rebuilds the index on each call, keeping FList and childCount in step with the list.
		return getShowCount();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A negative indexOfKey means no entry and 0 children; otherwise the stored count is
		// returned.
		int count = childCount.indexOfKey(groupPosition);
		if (count < 0) {
			count = 0;
		} else {
			count = childCount.get(groupPosition);
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getCoupon(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getCoupon(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are always 0 and hasStableIds is false, so ids carry no row identity.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// A reused row supplies its holder through its tag; otherwise a new row and holder are
		// made.
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_company_coupon_industry_expand,
					parent, false);
			vHolder = new ViewHolder(convertView);
		}

		E_Coupon item = (E_Coupon) getGroup(groupPosition);
		E_Company CItem = isFirstItem(groupPosition);
		// A non-null company marks a company's first row: the title block shows and the split line
		// hides, and the reverse applies otherwise.
		if (CItem != null) {
			vHolder.showView(R.id.ll_title);
			vHolder.hideView(R.id.v_split);
			vHolder.setText(R.id.tv_compnay_name,CItem.company_name);
			vHolder.setText(R.id.tv_distance, DBCommon.model().toKMFormat(CItem.juli));
			// Group 0 omits the top divider, while later company headers show it to separate
			// companies.
			if (groupPosition == 0) {
				vHolder.hideView(R.id.div_head);
			} else {
				vHolder.showView(R.id.div_head);
			}
		} else {
			vHolder.hideView(R.id.ll_title);
			vHolder.showView(R.id.v_split);
		}

		vHolder.Tag = item;

		vHolder.setText(R.id.tv_coupon_name, item.coupon_title);
		vHolder.setText(R.id.tv_price_cureent, item.coupon_money+"");
		// setFlags overwrites the paint flags with strike-through and anti-aliasing, so the
		// original price is drawn crossed out.
		vHolder.setText(R.id.tv_price, item.coupon_price+"").getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		vHolder.setText(R.id.tv_sell_count, "已售" + item.sell_num);
		ImageView iv_coupon_image = ((ImageView) vHolder
				.get(R.id.iv_coupon_image));
		// Removes any bitmap left from a reused row before the thumbnail request starts.
		iv_coupon_image.setImageBitmap(null);
		loadImage(item.coupon_img_thumb,iv_coupon_image);
		// Both optional rows are set explicitly either way, so a reused row never keeps another
		// coupon's state.
		if (item.gift_money>0) {
			vHolder.setText(R.id.tv_coupon_present, "可获赠"+item.gift_money+"元");
			vHolder.showView(R.id.rl_present_coupon);
		}else {
			vHolder.hideView(R.id.rl_present_coupon);
		}
		if (item.can_use_gift_money>0) {
			vHolder.setText(R.id.tv_coupon_cu, "可抵扣"+item.can_use_gift_money+"元");
			vHolder.showView(R.id.rl_cu_coupon);
		} else {
			vHolder.hideView(R.id.rl_cu_coupon);
		}

		// The more-row shows only when the group has children and is collapsed, and it is tagged
		// with the group position.
		int count = getChildrenCount(groupPosition);
		if (count > 0) {
			if (isExpanded) {
				vHolder.hideView(R.id.ll_show_more);
			} else {
				vHolder.showView(R.id.ll_show_more);
				LinearLayout ll_show_more = (LinearLayout) vHolder.get(R.id.ll_show_more);
				ll_show_more.setTag(groupPosition);
			}
		} else {
			vHolder.hideView(R.id.ll_show_more);
		}

		// Tags the row with its holder on every bind, so later reuse can retrieve it.
		convertView.setTag(vHolder);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adp_company_coupon_industry_expand,
					parent, false);
			vHolder = new ViewHolder(convertView);
		}

		// Fetches the coupon at child position plus showItem within the group's company.
		E_Coupon item = (E_Coupon) getChild(groupPosition, childPosition);
		vHolder.Tag = item;

		vHolder.setText(R.id.tv_coupon_name, item.coupon_title);
		vHolder.setText(R.id.tv_price_cureent, item.coupon_money+"");
		vHolder.setText(R.id.tv_price, item.coupon_price+"").getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		vHolder.setText(R.id.tv_sell_count, "已售" + item.sell_num);
		ImageView iv_coupon_image = ((ImageView) vHolder
				.get(R.id.iv_coupon_image));
		// Clears the reused row's image before loading this coupon's thumbnail.
		iv_coupon_image.setImageBitmap(null);
		loadImage(item.coupon_img_thumb,iv_coupon_image);
		if (item.gift_money>0) {
			vHolder.setText(R.id.tv_coupon_present, "可获赠"+item.gift_money+"元");
			vHolder.showView(R.id.rl_present_coupon);
		}else {
			vHolder.hideView(R.id.rl_present_coupon);
		}
		if (item.can_use_gift_money>0) {
			vHolder.setText(R.id.tv_coupon_cu, "可抵扣"+item.can_use_gift_money+"元");
			vHolder.showView(R.id.rl_cu_coupon);
		} else {
			vHolder.hideView(R.id.rl_cu_coupon);
		}
		// Stores the holder on the row for the next time convertView comes back.
		convertView.setTag(vHolder);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Flat-index entry: ParentID is the contactList index, and ChildID is the coupon index inside
	 * that company's list.
	 */
	private class PItem {
		public int ParentID;
		public int ChildID;

		public PItem(int pID, int cID) {
			ParentID = pID;
			ChildID = cID;
		}
	}
}
