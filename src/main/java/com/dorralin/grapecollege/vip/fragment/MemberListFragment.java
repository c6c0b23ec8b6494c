/*
 * Shows the price list for one membership tier, chosen by the state argument. initData asks the
 * presenter for data; the presenter's result goes to updatePriceList, which runs applyPriceList
 * through ThreadAspect's main-thread executor. That fills the header with the tier's "1年" price
 * and its per-day cost. Tapping a row makes it the only selected item and recomputes the header.
 * The pay button orders the selected product, or opens the account screen when the user is not
 * logged in. PayEvents.PayResult is received over the event bus.
 */
package com.dorralin.grapecollege.vip.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.vip.MemberCenterActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.fragment.QsListFragment;

import app.member.constants.MemberConstants;
import app.member.price.MemberPriceItem;
import app.config.AppConfig;
import app.config.Item;
import app.event.PayEvents;
import app.member.presenter.MemberListPresenter;
import app.response.OnSalesResponse;
import app.response.VipItem;
import app.response.VipPackage;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MemberListFragment extends QsListFragment<MemberListPresenter, Item<VipItem>> {

	/**
	 * Built once in the static initializer and reused by every updatePriceList call.
	 */
	private static JoinPoint.StaticPart updateJoinPoint = null;

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("MemberListFragment.java", MemberListFragment.class);
		updateJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "initUI", "com.dorralin.grapecollege.vip.fragment.MemberListFragment",
						"com.dorralin.grapecollege.common.http.model.resp.ModelVipProductList", "list", "", "void"), 123);
	}

	/**
	 * Stored under "bundle_key_state" and read back in initData; a missing key reads as 0.
	 */
	public static MemberListFragment newInstance(int state) {
		MemberListFragment fragment = new MemberListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_key_state", state);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Read by applyPriceList to decide which vipType package feeds the header.
	 */
	private int state;

	@Override public boolean isOpenEventBus() {
		return true;
	}

//	1个月=30/天，3个月=90/天，6个月=180/天，1年=365/天
//	是否选中价格处理和价格
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		// Any position outside the list returns before any selection changes. Otherwise the header
		// shows the selected amount, plus its per-day cost, for the four known product names. An
		// unknown name updates the price but leaves the per-day text as it was. parseDouble throws
		// if an amount is not numeric.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			List<Item<VipItem>> data = getData();
			if (data == null || position < 0 || position >= data.size()) return;
			for (int i = 0; i < data.size(); i++) {
				Item<VipItem> item = data.get(i);
				// Clears every other row, so exactly one item stays selected after the loop.
				item.selected = i == position;
				if (item.selected) {
//					这个集合中的价格就是对应的，可以用vipItem对象中的ProductName
					priceText.setText(getString(R.string.$_prce, item.value.amount));
					// One decimal place, rounded half-even, which is DecimalFormat's default.
					DecimalFormat decimalFormat = new DecimalFormat("0.0");
					String format;
					switch (item.value.productName) {
						case "1个月":
							// "98.00" gives 98 / 30 = 3.27, shown as "3.3".
							double monthAmount = Double.parseDouble(item.value.amount);
							format = decimalFormat.format(monthAmount / 30.0);
							priceMeanText.setText("(" + getString(R.string.$_prce, format) + "/天)");
							break;
						case "3个月":
							// "298.00" gives 298 / 90, shown as "3.3".
							double quarterAmount = Double.parseDouble(item.value.amount);
							double quarterPerDay = quarterAmount / 90.0;
							format = decimalFormat.format(quarterPerDay);
							priceMeanText.setText("(" + getString(R.string.$_prce, format) + "/天)");
							break;
						case "6个月":
							// "598.00" gives 598 / 180 = 3.32, shown as "3.3".
							double halfYearAmount = Double.parseDouble(item.value.amount);
							double halfYearPerDay = halfYearAmount / 180.0;
							format = decimalFormat.format(halfYearPerDay);
							priceMeanText.setText("(" + getString(R.string.$_prce, format) + "/天)");
							break;
						case "1年":
							// "998.00" gives 998 / 365 = 2.73, shown as "2.7".
							double yearAmount = Double.parseDouble(item.value.amount);
							double yearPerDay = yearAmount / 365.0;
							format = decimalFormat.format(yearPerDay);
							priceMeanText.setText("(" + getString(R.string.$_prce, format) + "/天)");
							break;
					}

				}
			}
//			刷新
			getAdapter().notifyDataSetChanged();
		}
	};

	@Override
	public QsListAdapterItem<Item<VipItem>> getListAdapterItem(int i) {
		// Every row gets the same listener, so selection state lives only in the Item objects.
		return new MemberPriceItem(itemClickListener);
	}

	@Override
	public int getFooterLayout() {
		return R.layout.footlayout_memberlist;
	}

	@Override
	public int layoutId() {
		return R.layout.fragment_member_price_list;
	}

	/*	state：传递的值，就是区分当前是黄金会员还是白银会员用于初始化*/
	@Override
	public void initData(Bundle savedInstanceState) {
		getListView().setDividerHeight(0);
		// getArguments() is non-null only when the fragment was created through newInstance.
		state = getArguments().getInt("bundle_key_state");
		getPresenter().requestData(state);
	}

	/*	(VipPackage.vipType = "01"：黄金，VipPackage.vipType = "02"：白银)
		VipItem.productName表示价格的类型 1个月、3个月、6个月、1年	(写死的)，这个值可以去获取到不同的VipItem.amount
		VipItem.productId表示支付时候使用到的id
		VipItem.amount表示是什么价格
		使用聚合，根据黄金白银的不同展示不同、根据选中的是哪个type即实现了需求。
		1年的卡作为要显示的价格*/
	static final void applyPriceList(MemberListFragment fragment, OnSalesResponse onSalesResponse, JoinPoint joinPoint) {
		// Each package is scanned. When several "1年" items match the tier, the last one written
		// wins; when none match, the header keeps its previous text.
		for (int i = 0; i < onSalesResponse.onSales.size(); i++) {
			VipPackage vipPackage = onSalesResponse.onSales.get(i);
//			如果要求是黄金就展示黄金packages的1年
			if (fragment.state == MemberConstants.STATE_FIRST) {
				List<VipItem> vipItems = vipPackage.vipItems;
				if (vipPackage.vipType.equals("01")) {
					for (int j = 0; j < vipItems.size(); j++) {
						if (vipItems.get(j).productName.equals("1年")) {
							fragment.priceText.setText(fragment.getString(R.string.$_prce, vipItems.get(j).amount));
							DecimalFormat decimalFormat = new DecimalFormat("0.0");
//							减去小数点后两位
							double yearAmount = Double.parseDouble(vipItems.get(j).amount);
//							每天的钱是起始-----
							double yearPerDay = yearAmount / 365.0;
							// "365.00" gives 365 / 365 = 1, shown as "1.0".
							String format = decimalFormat.format(yearPerDay);
//							每天的钱是结尾------
							fragment.priceMeanText.setText("(" + fragment.getString(R.string.$_prce, format) + "/天)");
						}
					}
				}
//				如果要求是白银就展示白银packages的1年
			} else if (fragment.state == MemberConstants.STATE_SECOND) {
				List<VipItem> vipItems = vipPackage.vipItems;
				if (vipPackage.vipType.equals("02")) {
					for (int j = 0; j < vipItems.size(); j++) {
						if (vipItems.get(j).productName.equals("1年")) {
							fragment.priceText.setText(fragment.getString(R.string.$_prce, vipItems.get(j).amount));
							DecimalFormat decimalFormat = new DecimalFormat("0.0");
//							减去小数点后两位
							double yearAmount = Double.parseDouble(vipItems.get(j).amount);
//							每天的钱是起始-----
							double yearPerDay = yearAmount / 365.0;
							String format = decimalFormat.format(yearPerDay);
//							每天的钱是结尾------
							fragment.priceMeanText.setText("(" + fragment.getString(R.string.$_prce, format) + "/天)");
						}
					}
				}
			}
		}

	}

	/*通过线程切面在主线程执行applyPriceList*/
	@ThreadPoint(ThreadType.MAIN)
	public void updatePriceList(OnSalesResponse onSalesResponse) {
		try {
			// The join point records the fragment as this and target, and onSalesResponse as its
			// single argument.
			JoinPoint joinPoint = Factory.makeJP(updateJoinPoint, this, this, onSalesResponse);
			ThreadAspect aspect = ThreadAspect.aspectOf();
			// applyPriceList takes the fragment, the response and the join point, in that order.
			Object[] state = {this, onSalesResponse, joinPoint};
			// applyPriceList runs only when the closure is executed by onMainExecutor, not
			// directly here.
			aspect.onMainExecutor(new MemberListUpdateClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Checked throwables are rethrown unwrapped, as in MemberCenterActivity.
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Written both by the row click listener and by applyPriceList, so whichever runs last decides
	 * the header.
	 */
	@Bind(R.id.tv_pay_price)      TextView priceText;
	@Bind(R.id.tv_pay_priceMean)  TextView priceMeanText;

	/*点击事件，支付按钮*/
	@OnClick(R.id.tv_pay) public void onPayClick(View view) {
		switch (view.getId()) {
			case R.id.tv_pay:
				List<Item<VipItem>> data = getData();
				// With no data loaded, the tap does nothing, not even the login check.
				if (data == null) return;
				if (AppConfig.getInstance().isLoggedIn()) {
					payWithSelected(data);
				} else {
					intent2Activity(AccountActivity.class);
				}
				break;
		}
	}

	private void payWithSelected(List<Item<VipItem>> data) {
		// Only the first selected item is ordered. If no item is selected, the loop ends without a
		// createOrder call.
		loading();
		for (Item<VipItem> item : data) {
			if (item.selected) {
				VipItem value = item.value;
				if (value != null) getPresenter().createOrder(value.productId);
				break;
			}
		}
	}


	/*
	* 接收支付结果判断分别进行不同的操作
	* 支付失败跳到会员中心
	* */
	@Subscribe public void onEvent(PayEvents.PayResult event) {
		// SUCCESS and UN_KNOW only log. FAIL opens MemberCenterActivity and CANCEL shows a toast.
		// Delivery depends on isOpenEventBus() returning true.
		if (event != null) {
			L.i("AndroidStudio", "我擦，你过来啦没?");
			switch (event.state) {
				case SUCCESS:
					//支付成功
					L.i("VipFragment.......Pay.....state", "支付成功");

					break;
				case FAIL:
					L.i("VipFragment.......Pay.....state", "支付取消");
					//支付失败
					QsHelper.getInstance().intent2Activity(MemberCenterActivity.class);
					break;
				case CANCEL:
					//支付取消
					QsToast.show("支付取消 ");
					L.i("VipFragment.......Pay.....state", "支付取消");
					break;
				case UN_KNOW:
					//结果未知
					L.i("VipFragment.......Pay.....state", "结果未知");

					break;
			}
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
