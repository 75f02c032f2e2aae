/*
 * Checks a remote server for this app's update or promotion status and shows the result on screen.
 * Check gathers manifest metadata, device identifiers, the version code and the locale on a
 * background thread, builds the request URL, and then calls loadData. loadData parses the XML
 * reply into updateItem and promotionItem and always posts MSG_SHOW_DIALOG. The handler then shows
 * one of three things based on the status: an update, warning or review dialog; a promotion button
 * inside a dialog; or a promotion WebView that mWebClient lays over the activity once its page
 * loads. Two fixed URLs caught in that WebView either open the promotion link or start an exit
 * animation that ends by hiding and destroying the view. The Context is cast to Activity
 * throughout, so it must be one.
 */
package cn.solrelin.checkversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.solrelin.checkversion.item.PromotionItem;
import cn.solrelin.checkversion.item.UpdateItem;
import cn.solrelin.checkversion.util.RssKeywordParser;
import cn.solrelin.checkversion.util.VerLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CheckVersion {
	/**
	 * Nine placeholders are filled in Check, in this order: debug segment, device UUID, app key,
	 * version code, language, package name, MAC address, SDK version and channel. With debug off
	 * the path starts "ver/" followed by the UUID; with debug on it starts "ver/debug/".
	 */
	private final static String URL_CHECK = "http://dc.sdkvendor.example/ver%s%s/%s/%d/%s/%s/%s/%s/%s";
	public final static String SDK_VERSION = "3.5.2";

	private Context mContext;
	private String sKey;
	private String sChannel;
	/**
	 * Set in the constructor to "/debug/" or "/" from the debug meta-data flag. It serves both as
	 * a URL segment and as the first argument to VerLog.v.
	 */
	private String sDebug;
	/**
	 * Written on the worker thread in Check and read on the main thread by the handler and
	 * showDialog. It is still null until Check's thread has run.
	 */
	private String sLanguage;
	/**
	 * Assigned by loadData on the worker thread and read only after MSG_SHOW_DIALOG reaches the
	 * handler.
	 */
	private UpdateItem updateItem;
	private PromotionItem promotionItem;

	/**
	 * Converts the dp sizes in promotionItem to pixels. For example, a width of 300 at density 2.0
	 * becomes 600 px.
	 */
	private float fDensity;
	private AlertDialog dialog;
	private WebView web;
	/**
	 * The promotion display form taken from updateItem. Form 2 means a button dialog. Other values
	 * choose the WebView's placement and its enter and exit animations.
	 */
	private int iPromotion;

	private static final int MSG_SHOW_DIALOG = 1000;
	private static final int MSG_DISMISS_DIALOG = 1001;
	/**
	 * Navigation to either URL is caught in onPageStarted. onPageFinished ignores both so the
	 * overlay is not added again.
	 */
	private static final String INTERCEPT_URL_DIRECT = "http://dc.sdkvendor.example/direct/sdk/version/promotion/";
	private static final String INTERCEPT_URL_CLOSE = "http://dc.sdkvendor.example/close/sdk/version/promotion/";

	private static final int ANIM_DURATION = 500;

	// 点击dialog的按钮效果
	private DialogInterface.OnClickListener mDialogClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Store
			VerLog.v(sDebug,"click link=" + updateItem.getLink());
			// Attached only as a positive button, so `which` needs no check. It opens the update
			// link without finishing the activity.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(updateItem.getLink()));
			mContext.startActivity(intent);
		}
	};

	// 强制升级点击效果
	private DialogInterface.OnClickListener mWarnClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both buttons finish the activity, so the user can only continue by leaving it. The
			// positive button launches the update link first.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				VerLog.v(sDebug,"click link=" + updateItem.getLink());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(updateItem.getLink()));
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.cancel();
				((Activity) mContext).finish();
			}
		}
	};

	/**
	 * A Handler built without a Looper binds to the thread that constructs it. CheckVersion must
	 * therefore be created on the main thread, so that dialogs and views are touched there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Animation anim = null;
			String strYes;
			String strCancel;
			AlertDialog.Builder alert;

			if (msg.what == MSG_SHOW_DIALOG) {// 展示更新版本或评论dialog
				// updateItem is null when loadData failed before assigning it, because its finally
				// block posts this message anyway.
				if (updateItem == null) {
					VerLog.v("get version info failed!!");
					return;
				}
				// 更新版本
				switch (updateItem.getStatus()) {
				case 0://无更新
					VerLog.v("无更新");
					break;
				// Status 1 shows a cancelable update prompt, 4 shows a forced one with only a
				// positive button, and 5 shows a review prompt. All three use showDialog and the
				// same update link.
				case 1:
					showDialog("有更新", true);
					break;
				case 3: {
					// The isFinishing check keeps the dialog from being shown over a closing
					// activity. setCancelable(false) means only the two buttons close it.
					if (!((Activity) mContext).isFinishing()) {// 侵权提示，下载或退出
						VerLog.v("有侵权");
						if (sLanguage.equals("zh")) {
							strYes = "下载";
							strCancel = "退出";
						} else {
							strYes = "Download";
							strCancel = "Exit";
						}

						alert = new AlertDialog.Builder(mContext);
						alert.setMessage(Html.fromHtml(updateItem.getTitle()));
						alert.setPositiveButton(strYes, mWarnClick);
						alert.setNegativeButton(strCancel, mWarnClick);
						alert.setCancelable(false).show();
					}
				}
					break;
				case 4:
					showDialog("强制更新", false);
					break;
				case 5:// 评论
					showDialog("提示评论", true);
					break;
				case 2: {// 页面推广
					// Stored in a field so the WebView callbacks and the dismiss branch can use
					// the same form later.
					iPromotion = updateItem.getDisplay();
					VerLog.v("有更新,推荐形式--- " + iPromotion);

					if (iPromotion == 2) {// 有更新的形式
						if (sLanguage.equals("zh"))
							strCancel = "取消";
						else if (sLanguage.equals("ja"))
							strCancel = "キャンセル";
						else
							strCancel = "Cancel";

						// The button's label is the promotion title. Its click goes through
						// mClick, which cancels this dialog and opens the promotion link.
						Button check_update = new Button(mContext);
						check_update.setText(promotionItem.getTitle());
						check_update.setOnClickListener(mClick);

						alert = new AlertDialog.Builder(mContext);
						alert.setTitle(Html.fromHtml(updateItem.getTitle()));
						alert.setView(check_update);
						alert.setNegativeButton(strCancel, null);

						// Kept in the field so mClick can cancel it.
						dialog = alert.create();
						if (!((Activity) mContext).isFinishing())
							dialog.show();
					} else {// 其他的推广形式
						String html = promotionItem.getDescription();

						// Built with the application context and not attached here. onPageFinished
						// adds it to the activity only after the HTML has loaded. The HTML comes
						// from the promotion description, with an empty base URL.
						web = new WebView(mContext.getApplicationContext());
						web.clearCache(true);
						web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
						WebSettings webSettings = web.getSettings();
						webSettings.setJavaScriptEnabled(true);
						webSettings.setSupportZoom(false);
						web.loadDataWithBaseURL("", html, "text/html", "utf-8",
								"");
						web.setBackgroundColor(Color.TRANSPARENT);
						VerLog.v(sDebug, "Promotion Data = " + html);
						web.setWebViewClient(mWebClient);
					}
				}
					break;
				}
			} else if (msg.what == MSG_DISMISS_DIALOG) {
				// 消失推广Dialog
				switch (iPromotion) {
				// Each exit mirrors the entry set in onPageFinished: 1 shrinks to the centre, 3
				// slides up out of view, 4 slides down, 5 and 6 fade out, and 7 slides down while
				// fading. Form 8 and unknown forms get no animation.
				case 1:
					anim = new ScaleAnimation(1, 0, 1, 0,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					break;
				case 3:
					anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
							0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, -1.0f);
					break;
				case 4:
					anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
							0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 1.0f);
					break;
				case 5:
					anim = new AlphaAnimation(1f, 0);
					break;
				case 6:
					anim = new AlphaAnimation(1f, 0);
					break;
				case 7:
					anim = new AnimationSet(false);
					Animation translate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 1.0f);
					Animation alpha = new AlphaAnimation(1f, 0);

					((AnimationSet) anim).addAnimation(translate);
					((AnimationSet) anim).addAnimation(alpha);
					break;
				}
				if (anim != null) {
					anim.setDuration(ANIM_DURATION);
					anim.setAnimationListener(mAnimListener);
					// fillAfter holds the final frame until onAnimationEnd hides the view, so it
					// does not flash back into place.
					anim.setFillAfter(true);
					web.startAnimation(anim);
				} else {
					// With no animation, teardown runs at once. The listener ignores its argument,
					// so passing null is fine.
					mAnimListener.onAnimationEnd(null);
				}
			}
		}
	};

	// 推广WebView
	private WebViewClient mWebClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			// onPageFinished also fires for the intercepted URLs. Skipping them, together with the
			// getParent() == null check, means the view is added at most once.
			if (!url.equals(INTERCEPT_URL_CLOSE)
					&& !url.equals(INTERCEPT_URL_DIRECT)) {
				if (!((Activity) mContext).isFinishing() && web.getParent() == null) {
					// The promotion size is given in dp. For example, 320 by 50 at density 1.5
					// becomes 480 by 75 px.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							(int) (promotionItem.getWidth() * fDensity),
							(int) (promotionItem.getHeight() * fDensity));
					Animation anim = null;
					VerLog.v(sDebug, "Width="
							+ promotionItem.getWidth() + "----height="
							+ promotionItem.getHeight());

					// Form 1 is centred and bounce-scales in. Forms 3 and 5 sit at the top,
					// sliding down from their own height above or fading in. Forms 4 and 6 sit at
					// the bottom, sliding up or fading in. Form 7 sits at the bottom and slides
					// from half the parent's height while fading in. Form 8 fills the parent,
					// offset by margins, with no animation.
					switch (iPromotion) {
					case 1:
						params.gravity = Gravity.CENTER;
						anim = new ScaleAnimation(0, 1, 0, 1,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						anim.setInterpolator(AnimationUtils.loadInterpolator(
								mContext, android.R.anim.bounce_interpolator));
						break;
					case 3:
						params.gravity = Gravity.CENTER_HORIZONTAL;
						anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
								0, Animation.RELATIVE_TO_PARENT, 0,
								Animation.RELATIVE_TO_SELF, -1.0f,
								Animation.RELATIVE_TO_SELF, 0);
						break;
					case 4:
						params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
						anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
								0, Animation.RELATIVE_TO_PARENT, 0,
								Animation.RELATIVE_TO_SELF, 1.0f,
								Animation.RELATIVE_TO_SELF, 0);
						break;
					case 5:
						params.gravity = Gravity.CENTER_HORIZONTAL;
						anim = new AlphaAnimation(0, 1);
						break;
					case 6:
						params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
						anim = new AlphaAnimation(0, 1);
						break;
					case 7:
						params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
						anim = new AnimationSet(false);
						Animation translate = new TranslateAnimation(
								Animation.RELATIVE_TO_PARENT, 0,
								Animation.RELATIVE_TO_PARENT, 0,
								Animation.RELATIVE_TO_PARENT, -0.5f,
								Animation.RELATIVE_TO_SELF, 0);
						Animation alpha = new AlphaAnimation(0, 1);

						((AnimationSet) anim).addAnimation(translate);
						((AnimationSet) anim).addAnimation(alpha);
						break;

					case 8:
						// Form 8 replaces the size-based params with a full-parent frame shifted
						// by x and y. For example, x=10 and y=20 at density 2 give margins of 20
						// and 40.
						params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT);
						params.leftMargin = (int) (promotionItem.getX() * fDensity);
						params.topMargin = (int) (promotionItem.getY() * fDensity);
						VerLog.v(sDebug, "x=" + promotionItem.getX()
								+ "---y=" + promotionItem.getY());
						break;
					}
					if (anim != null) {
						anim.setDuration(ANIM_DURATION);
						anim.setFillAfter(true);
					} else {
						VerLog.v(sDebug, "animation == null");
					}
					((Activity) mContext).addContentView(web, params);
					VerLog.v(sDebug, "add content view");
					if (anim != null)
						web.startAnimation(anim);
				}
			}
		}

		/**
		 * 推广页面的点击事件
		 */

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The close URL starts the exit animation. stopLoading keeps the WebView on its
			// current promotion page instead of navigating.
			if (url.equals(INTERCEPT_URL_CLOSE)) {
				mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
				web.stopLoading();
			} else if (url.equals(INTERCEPT_URL_DIRECT)) {
				web.stopLoading();
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(promotionItem.getLink()));
				VerLog.v(sDebug, "click link=" + promotionItem.getLink()
						+ "---store rul=" + promotionItem.getStore());
				mContext.startActivity(intent);
				// The store URL is requested on its own thread, because network calls on the main
				// thread throw NetworkOnMainThreadException. Only the status code is checked, to
				// log a 200; the body is never read.
				new Thread() {
					@Override
					public void run() {
						try {
							URL storeUrl = new URL(promotionItem.getStore());
							HttpURLConnection conn = (HttpURLConnection) storeUrl
									.openConnection();
							conn.connect();
							int status = conn.getResponseCode();
							if (status == HttpURLConnection.HTTP_OK) {
								VerLog.v("connec  successfully");
							}
							conn.disconnect();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	};

	// 推广页面动画监听，移除控件
	private Animation.AnimationListener mAnimListener =

	new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hides the view before destroying it, so nothing stays drawn over the activity after
			// the exit.
			if (web != null) {
				web.setVisibility(View.GONE);
				web.destroy();
			}
		}
	};

	// 进入应用商店
	private View.OnClickListener mClick =

	new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// dialog is set only for form 2, which is the only form that creates this button.
			if (dialog != null)
				dialog.cancel();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(promotionItem.getLink()));
			VerLog.v(sDebug,"click link=" + promotionItem.getLink());
			mContext.startActivity(intent);
		}
	};

	public CheckVersion(Context mContext) {
		this.mContext = mContext;

		try {
			// Reads the meta-data keys appKey, EMChannel and debug from the app's own manifest
			// entry.
			Bundle bundle = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA).metaData;
			sKey = bundle.getString("appKey");
			sChannel = bundle.getString("EMChannel");
			if (bundle.getBoolean("debug"))
				sDebug = "/debug/";
			else
				sDebug = "/";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The channel falls back to "a00000" when the manifest gives none.
		if (sChannel == null)
			sChannel = "a00000";

		fDensity = mContext.getResources().getDisplayMetrics().density;
	}

	public void Check() {
		NetworkInfo netInfo = ((ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// When offline, Check returns without starting the thread or posting any message, so
		// nothing is shown.
		if (netInfo == null || !netInfo.isConnected()) {
			VerLog.v("connect error!!");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// versionCode stays 0 if the package lookup fails.
				int versionCode = 0;

				sLanguage = Locale.getDefault().getLanguage();
				TelephonyManager telephonyMgr = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Appending "" turns a null identifier into the string "null", so hashCode cannot
				// throw. The UUID takes its high 64 bits from the Android ID hash, and its low 64
				// bits from the IMEI hash shifted left 32 and ORed with the SIM serial hash.
				String szImei = telephonyMgr.getDeviceId() + "";
				String szSimSerial = telephonyMgr.getSimSerialNumber() + "";
				String szAndroidId = Settings.Secure.getString(
						mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
				UUID deviceUuid = new UUID(szAndroidId.hashCode(),
						((long) szImei.hashCode() << 32) | szSimSerial.hashCode());
				try {
					versionCode = (mContext.getPackageManager()
							.getPackageInfo(mContext.getPackageName(), 0)).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				// The Wi-Fi MAC address fills the device-ID slot in the URL.
				String sDeviceID = info.getMacAddress();

				String strCheck = String.format(URL_CHECK, sDebug,
						deviceUuid.toString(), sKey, versionCode, sLanguage,
						mContext.getPackageName(), sDeviceID, SDK_VERSION, sChannel);
				loadData(strCheck);
			}
		}.start();
	}

	// get rss data
	private void loadData(String sURL) {
		VerLog.v(sDebug,"surl= " + sURL);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {

			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			try {
				// Turns off external entity resolution. A parser that does not support these
				// features throws SAXException, which is ignored so parsing still goes ahead with
				// its defaults.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// 解析器不支持该特性时保持默认设置
			}
			RssKeywordParser rssparser = new RssKeywordParser();
			xmlReader.setContentHandler(rssparser);
			// Opening the stream performs the network request. The inner finally closes it even
			// when parsing throws.
			InputStream in = new URL(sURL).openStream();
			try {
				xmlReader.parse(new InputSource(in));
			} finally {
				in.close();
			}
			updateItem = rssparser.getUpdateInfo();
			// Only the first promotion entry is kept.
			promotionItem = rssparser.getArrPromotion().get(0);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Posted whether or not loading succeeded, which is why the handler checks updateItem
			// for null.
			mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
		}
	}

	/**
	 * isCancelable controls both the negative button and back-key dismissal. With false, only the
	 * positive button, which opens the update link, closes the dialog.
	 */
	private void showDialog(String sTitle, boolean isCancelable) {
		String strYes;
		String strCancel;
		AlertDialog.Builder alert;

		if (!((Activity) mContext).isFinishing()) {
			VerLog.v(sTitle);
			if (sLanguage.equals("zh")) {
				strYes = "确定";
				strCancel = "取消";
			} else if (sLanguage.equals("ja")) {
				strYes = "はい";
				strCancel = "キャンセル";
			} else {
				strYes = "Yes";
				strCancel = "Cancel";
			}

			alert = new AlertDialog.Builder(mContext);
			alert.setMessage(Html.fromHtml(updateItem.getTitle()));
			alert.setPositiveButton(strYes, mDialogClick);
			if (isCancelable)
				alert.setNegativeButton(strCancel, null);
			alert.setCancelable(isCancelable).show();
		}
	}

	/**
	 * Only calls destroy on the promotion WebView, if one was created. It does not remove the view
	 * from the layout.
	 */
	public void clearPromotion() {
		if (web != null)
			web.destroy();
	}
}
