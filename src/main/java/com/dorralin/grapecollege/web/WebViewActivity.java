/*
 * Shows a web page under a custom title bar with a share action. initData reads the URL, title and
 * share text from the launching intent's extras and passes the whole bundle to the presenter. A
 * call to showWebFragment records the share fields and commits a WebFragment built from those same
 * extras. Until that call, webFragment is null and back closes the activity; after it, back is
 * passed to the fragment's goBack.
 */
package com.dorralin.grapecollege.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.web.presenter.WebViewPresenter;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.web.fragment.WebFragment;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsABActivity;

import share.ShareHelper;

public class WebViewActivity extends QsABActivity<WebViewPresenter> {
    @Bind(R.id.tv_title)   TextView  tvTitle;
    @Bind(R.id.tv_edit)    TextView  tvEdit;
    @Bind(R.id.iv_edit)    ImageView ivEdit;

    /**
     * Share title; first set from the extras, then replaced by setActivityTitle or
     * showWebFragment, whichever runs last.
     */
    private String      title;
    private String      url;
    /**
     * Share text; showWebFragment overwrites it with its argument, even when that argument is
     * null.
     */
    private String      shareContent;
    private String      shareImage;
    /**
     * Null until showWebFragment runs; closeWebPage uses it to choose between going back inside
     * the web view and finishing.
     */
    private WebFragment webFragment;

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_title_edit;
    }

    @Override public void initData(Bundle savedInstanceState) {
        tvEdit.setText(QsHelper.getInstance().getString(R.string.share));
        Bundle extras = getIntent().getExtras();
        // getExtras() is dereferenced without a null check, so this activity must be started with
        // extras.
        url = extras.getString("bundle_url_key");
        title = extras.getString("bundle_title_key");
        shareContent = extras.getString("bundle_share_content_key");
        // A fixed title value hides the share button for that page; a null title skips the check.
        if (title != null && title.equals("用户协议")) {
            tvEdit.setVisibility(View.GONE);
        }
        getPresenter().handleArguments(extras);
    }

    @Override public void setActivityTitle(Object title, int leftIconType) {
        tvTitle.setText(String.valueOf(title));
        // String.valueOf turns a null title into the text "null", both on screen and as the share
        // title.
        this.title = String.valueOf(title);
    }

    public void showWebFragment(String titleName, String shareTitle, String shareUrl, String shareContent, String shareImageUrl) {
        if (!TextUtils.isEmpty(titleName)) {
            tvTitle.setText(titleName);
        }
        // The share title always changes here, even when titleName is empty and the visible title
        // is kept.
        this.title = shareTitle;
        this.url = shareUrl;
        this.shareContent = shareContent;
        this.shareImage = shareImageUrl;
        //替换fragment
        webFragment = WebFragment.newInstance(getIntent().getExtras());
        commitFragment(webFragment);
    }

    private boolean hasShareInfo() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(shareContent) && !TextUtils.isEmpty(shareImage);
    }

    @OnClick({R.id.view_back, R.id.tv_edit}) public void onItemViewClick(View v) {
        switch (v.getId()) {
            case R.id.view_back:
                closeWebPage();
                break;
            case R.id.tv_edit:
                ShareHelper.getInstance()
                           .newContent()
                           .setTitle(title)
                           .setTargetUrl(getIntent().getExtras().getString("bundle_url_key"))
                           .setText(shareContent)
                           .setResId(R.mipmap.iv_share_default)
                           .share();
                break;
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back;
        // The back key is always consumed here, so the default back handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWebPage();
            back = true;
        } else {
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }

    private void closeWebPage() {
        if (webFragment != null) webFragment.goBack();
        else activityFinish();
    }
}
