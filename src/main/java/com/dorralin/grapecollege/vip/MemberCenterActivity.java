/*
 * Runs the member-center screen: it draws under a transparent status bar, hosts
 * MemberViewPagerFragment, closes on back, and opens the exchange screen from the edit button. The
 * edit path is gated by LoginAspect: exchangeWithLogin() wraps navigateToExchange in a
 * MemberCenterEditClosure and passes it to aroundLogin, so navigation happens only if that advice
 * proceeds. The join-point descriptor is built once in the static initializer, and the Login
 * annotation is looked up by reflection on first use and then cached in a static field.
 */
package com.dorralin.grapecollege.vip;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.aspect.Login;
import com.dorralin.grapecollege.common.aspect.LoginAspect;
import com.dorralin.grapecollege.exchange.ExchangeActivity;
import com.dorralin.grapecollege.vip.fragment.MemberViewPagerFragment;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

public class MemberCenterActivity extends QsActivity {
	private static JoinPoint.StaticPart editJoinPoint = null;
	/**
	 * Filled on the first exchangeWithLogin() call and reused afterwards; being static, it is
	 * shared by every instance.
	 */
	private static Annotation loginAnnotation;

	static {
		// Builds the join-point descriptor once, before any click can reach exchangeWithLogin().
		initStaticParts();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("MemberCenterActivity.java", MemberCenterActivity.class);
		// The method name "exchangeWithLogin" and the class name here must match the private
		// method below. The trailing number is passed through as is.
		editJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "exchangeWithLogin", "com.dorralin.grapecollege.vip.MemberCenterActivity", "", "", "", "void"), 53);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		View decorView = getWindow().getDecorView();

		// SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN and setStatusBarColor need API 21, so older devices
		// keep the default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			// Alpha 00 makes the status bar fully transparent, so the fragment content shows
			// beneath it.
			getWindow().setStatusBarColor(Color.parseColor("#00ffffff"));
		}

		commitFragment(MemberViewPagerFragment.newInstance());
	}

	/*
	  VIP首页的点击事件集合
	  点击左上角的返回，关闭当前页
	  点击编辑，来到兑换码页面
	  登录方式的权限控制采用aop实现
	 */
	@OnClick({R.id.view_back, R.id.tv_edit})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.view_back:
				activityFinish();
				break;
			case R.id.tv_edit:
				// This goes through exchangeWithLogin() and not navigateToExchange directly, so that
				// the login check runs.
				exchangeWithLogin();
				break;
		}
	}

	/*方法名会通过反射查找，需与getDeclaredMethod中的名字一致；经登录切面检查后再执行navigateToExchange*/
	@Login
	private void exchangeWithLogin() {
		try {
			// The activity is both this and target, and the method takes no arguments.
			JoinPoint joinPoint = Factory.makeJP(editJoinPoint, this, this);
			LoginAspect loginAspect = LoginAspect.aspectOf();
			// navigateToExchange takes the activity first and the join point second;
			// MemberCenterEditClosure casts state[0] and state[1] in that same order.
			Object[] state = {this, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new MemberCenterEditClosure(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = loginAnnotation;
			if (annotation == null) {
				// If the method is renamed, this lookup throws NoSuchMethodException, which ends
				// up in the catch below.
				annotation = MemberCenterActivity.class.getDeclaredMethod("exchangeWithLogin").getAnnotation(Login.class);
				loginAnnotation = annotation;
			}
			loginAspect.aroundLogin(proceedingJoinPoint, (Login) annotation);
		} catch (Throwable throwable) {
			// Rethrows the original throwable, checked ones included, without wrapping it.
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Reached only through MemberCenterEditClosure.run(). The join point is accepted but not used.
	 */
	static final void navigateToExchange(MemberCenterActivity activity, JoinPoint joinPoint) {
		activity.intent2Activity(ExchangeActivity.class);
	}

	/**
	 * Because generics are erased, the cast to T is never checked, so any Throwable escapes as is.
	 * The declared return value is never produced.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
