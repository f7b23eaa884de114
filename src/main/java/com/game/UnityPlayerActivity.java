/*
 * Hosts a UnityPlayer as the activity's only view and passes lifecycle, focus, configuration, key
 * and touch events on to it, while holding back ad and SDK setup until the user has seen a consent
 * dialog. onCreate builds the player and then calls ejectDialog, which either returns at once,
 * hands off to ejectDialogNew, or shows the older dialog. When the user accepts, the
 * SharedPreferences file "Notification_Permission" stores true under "mIshavePermission", so later
 * launches skip the dialog and go straight to getPerms and init. getPerm asks for runtime
 * permissions and onRequestPermissionsResult then calls initsdk, with isGetPerm stopping a second
 * request while one is pending. onStop and onStart together detect a return from the background,
 * which sends "151" to Unity and may show an ad.
 */
package com.game;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calbeTec.czRGRPAb.fA07Kj9O.NetChangeReceiver;
import com.calbeTec.czRGRPAb.fA07Kj9O.OperationsSDK;
import com.gartaza.mi.R;
import com.unity3d.player.UnityPlayer;
import com.util.sp.MLog;
import com.util.sp.SPUtil;
import com.dorronix.sdk.AgeAppropriateView;
import com.dorronix.sdk.ChannelTool;
import com.dorronix.sdk.OkHttpUtils;
import com.dorronix.sdk.StringBean;
import com.dorronix.sdk.U3dPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import torsavan.work.com.admodel.AdModel;

import pay.com.sns.myapplication.ChannelUtil;

/**
 * Implements NetChangeReceiver.NetEvent because onCreate registers this instance with
 * OperationsSDK, so connectivity changes arrive in onNetChange.
 */
public class UnityPlayerActivity extends Activity implements NetChangeReceiver.NetEvent {
	protected UnityPlayer mUnityPlayer;
	/**
	 * Static, so once login() has run, later activity instances in the same process skip the
	 * channel login; doFinish's System.exit resets it.
	 */
	private static boolean isLoginVivo;
	/**
	 * Set in onCreate and replaced by each new instance; getActivity, login and the ad calls all
	 * read it instead of holding their own reference.
	 */
	public static UnityPlayerActivity app;
	/**
	 * When something sets this true, the next onResume clears it and sends "103" to Unity, so each
	 * setting yields a single message.
	 */
	public static boolean isDoKP = false;
	/**
	 * True from the moment getPerm starts until onRequestPermissionsResult; while true, further
	 * getPerm calls only log and return.
	 */
	private boolean isGetPerm = false;
	/**
	 * Collects permissions that checkSelfPermission reports as not granted, and is turned into the
	 * array passed to requestPermissions.
	 */
	private List<String> mPermList = new ArrayList<String>();
	private static final int permCode = 100;
	/**
	 * Copy of Build.VERSION.SDK_INT made in onCreate; it holds 0 until then, and getPerms and
	 * onRequestPermissionsResult compare it with M.
	 */
	int currentapiVersion=0;
	Dialog dialog=null;
	/**
	 * Mirrors the agreement checkbox; a confirm click goes ahead only while this is true.
	 */
	boolean yd=true;
	Dialog dialog_yhxy=null;

	/**
	 * Of these network constants, only NETWORK_NONE is checked, in onNetChange.
	 */
	public static final int NETWORK_MOBILE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_NONE = -1;
	/**
	 * Starts true so that the first onStart after launch is not taken as a return from the
	 * background; onStop updates it.
	 */
	private boolean isCurrentRunningForeground = true;
	/**
	 * mTable and mEdit both open "Notification_Permission"; mTable reads the agreement flag and
	 * mEdit writes it when the user confirms.
	 */
	private SharedPreferences mTable;
	private SharedPreferences.Editor mEdit;
	private boolean mIshavePermission;
	/**
	 * mConfiguration and ori are captured when the consent dialog is built; the agreement and
	 * policy dialogs choose their layout from this saved ori, not from the current configuration.
	 */
	Configuration mConfiguration;
	int ori;
	public String vivoOpenid = "";

	public static UnityPlayerActivity getActivity() {
		return app;
	}

	public String appName() {
		return app.getResources().getString(com.umeng.umzid.R.string.app_name);
	}

	public String companyName() {
		return ChannelTool.companyName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content view is set, so it comes
		// ahead of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Channel creation and net-event registration run before app is assigned, so getActivity
		// still returns the earlier value, or null, during these two calls.
		ChannelUtil.getInstance().doCreate(this);
		OperationsSDK.setNetEvent(this);
		app = this;
		AgeAppropriateView.getInstance().setAge(this);
		currentapiVersion = Build.VERSION.SDK_INT;
		// Sets the window's pixel format to RGBX_8888 before the Unity view is attached.
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// Focus goes to the player so that key events reach this activity's key handlers and are
		// injected into Unity.
		mUnityPlayer.requestFocus();
		// The consent flow starts only after the Unity view is in place, so the dialog appears
		// over the running player.
		ejectDialog();
	}

	public static void login() {
		// The flag is set after the call whatever the outcome, so a failed login is not retried
		// through this method.
		if (!isLoginVivo) {
			ChannelUtil.getInstance().login(getActivity());
			isLoginVivo = true;
		}

	}
	/**
	 * 网络类型
	 */
	@Override
	public void onNetChange(int netWorkState) {
		// Only the no-network state is acted on; the mobile and wifi states are ignored.
		if (netWorkState == NETWORK_NONE) {
			Toast.makeText(this, "没有连接网络", Toast.LENGTH_SHORT).show();
		}
	}

	public void ejectDialog() {
		// Picks one of four paths: isApackage returns without any setup; the new style or AppId
		// "9487", "9488" or "9489" uses ejectDialogNew; the consent switch on and not overseas
		// shows this dialog; anything else goes straight to getPerms and init.
		if(ChannelTool.isApackage){
			return;
		}
		if(ChannelTool.isUseNewStyle||ChannelTool.AppId.equals("9487")|| ChannelTool.AppId.equals("9488")||ChannelTool.AppId.equals("9489")){
			ejectDialogNew();
			return;
		}
		if (ChannelTool.showYS && !ChannelTool.isOverseas) {
			mTable = getSharedPreferences("Notification_Permission", MODE_PRIVATE);
			mEdit = getSharedPreferences("Notification_Permission", MODE_PRIVATE).edit();
			mIshavePermission = mTable.getBoolean("mIshavePermission", false);
			// The user already accepted on an earlier launch, so the dialog is skipped and setup
			// runs at once.
			if (mIshavePermission) {
				getPerms();
				init();
				return;
			}
			// Asks for the agreement and policy texts, which the two text dialogs below later read
			// from StringBean.
			getYSYH();
			mConfiguration = getResources().getConfiguration();
			dialog = new Dialog(UnityPlayerActivity.this, R.style.qc_dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ori = mConfiguration.orientation;
			// Only landscape and portrait are matched, each with its own layout.
			if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
				dialog.setContentView(R.layout.sns_qc_dialog);
			} else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
				dialog.setContentView(R.layout.sns_qc_dialog_shu);
			}
			// Not cancelable, so leaving the dialog takes a confirm click with the box checked.
			dialog.setCancelable(false);
			dialog.show();
			CheckBox ysCheckBox = dialog.findViewById(R.id.qc_checkBox_yd);
			// yd starts from the checkbox's initial state in the layout, not from a fixed value.
			yd = ysCheckBox.isChecked();
			Button qc_confirm = dialog.findViewById(R.id.qc_confirm);
			Button qc_button_yhxy = dialog.findViewById(R.id.qc_button_yhxy);
			Button qc_button_yszc = dialog.findViewById(R.id.qc_button_yszc);
			qc_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// commit writes the flag synchronously before dismiss, then permissions and
					// init run; with the box unchecked only a toast is shown and the dialog stays
					// up.
					if (yd) {
						mEdit.putBoolean("mIshavePermission", true);
						mEdit.commit();
						dialog.dismiss();
						getPerms();
						init();
					} else {
						Toast.makeText(UnityPlayerActivity.this, "请阅读和同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
					}
				}
			});
			qc_button_yhxy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each click builds a new dialog and stores it in dialog_yhxy, replacing the
					// previous reference; its own confirm button dismisses it.
					dialog_yhxy = new Dialog(UnityPlayerActivity.this, R.style.qc_dialog);
					dialog_yhxy.requestWindowFeature(Window.FEATURE_NO_TITLE);
					if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
						dialog_yhxy.setContentView(R.layout.sns_qc_dialog_yhxy);
					} else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
						dialog_yhxy.setContentView(R.layout.sns_qc_dialog_yhxy_shu);
					}
					dialog_yhxy.setCancelable(false);
					TextView qc_yhxy_title = dialog_yhxy.findViewById(R.id.qc_yhxy_title);
					qc_yhxy_title.setText("用户协议");
					InputStream yhxyinput = getResources().openRawResource(R.raw.yhxy);
					try { yhxyinput.close(); } catch (IOException e) { e.printStackTrace(); }
					TextView qc_yhxy = dialog_yhxy.findViewById(R.id.qc_yhxy);
					// The text shown comes from StringBean, which getYSYH asked to fill.
					qc_yhxy.setText(StringBean.getSingleton().getYhxy());
					dialog_yhxy.show();
					Button qc_yhxy_confirm = dialog_yhxy.findViewById(R.id.qc_yhxy_confirm);
					qc_yhxy_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog_yhxy.dismiss();
						}
					});
				}
			});
			qc_button_yszc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same as the agreement dialog, but it shows the policy title and getYszc
					// text.
					dialog_yhxy = new Dialog(UnityPlayerActivity.this, R.style.qc_dialog);
					dialog_yhxy.requestWindowFeature(Window.FEATURE_NO_TITLE);
					if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
						dialog_yhxy.setContentView(R.layout.sns_qc_dialog_yhxy);
					} else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
						dialog_yhxy.setContentView(R.layout.sns_qc_dialog_yhxy_shu);
					}
					dialog_yhxy.setCancelable(false);
					TextView qc_yhxy_title = dialog_yhxy.findViewById(R.id.qc_yhxy_title);
					qc_yhxy_title.setText("隐私政策");
					InputStream yszcinput = getResources().openRawResource(R.raw.yszc);
					try { yszcinput.close(); } catch (IOException e) { e.printStackTrace(); }
					TextView qc_yhxy = dialog_yhxy.findViewById(R.id.qc_yhxy);
					qc_yhxy.setText(StringBean.getSingleton().getYszc());
					dialog_yhxy.show();
					Button qc_yhxy_confirm = dialog_yhxy.findViewById(R.id.qc_yhxy_confirm);
					qc_yhxy_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog_yhxy.dismiss();
						}
					});
				}
			});
			// Keeps yd in step with the checkbox so the confirm handler sees the user's current
			// choice.
			ysCheckBox.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								yd = true;
							} else {
								yd = false;
							}
						}
					});
		} else {
			MLog.e("xybUnityPlayerActivity", "隐私开关未打开");
			// Consent switch off or overseas: no dialog, setup runs at once.
			getPerms();
			init();
		}
	}
	public void ejectDialogNew() {
		// In this style init runs before any consent check, so AdModel and SPUtil are set up on
		// every path through this method.
		init();
		if (ChannelTool.showYS && !ChannelTool.isOverseas) {
			mTable = getSharedPreferences("Notification_Permission", MODE_PRIVATE);
			mEdit = getSharedPreferences("Notification_Permission", MODE_PRIVATE).edit();
			mIshavePermission = mTable.getBoolean("mIshavePermission", false);
			// Already agreed: the ad SDK, permissions and a second init run at once, and the
			// channel is told of the agreement again on each launch.
			if (mIshavePermission) {
				doXmInit();
				getPerms();
				init();
				ChannelUtil.getInstance().doUserAgreed(app);
				return;
			}
			getYSYH();
			mConfiguration = getResources().getConfiguration();
			dialog = new Dialog(UnityPlayerActivity.this, R.style.qc_dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ori = mConfiguration.orientation;
			if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
				dialog.setContentView(R.layout.sns_qc_dialog_new);
			} else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
				dialog.setContentView(R.layout.sns_qc_dialog_shu_new);
			}
			Button qc_confirm = dialog.findViewById(R.id.qc_confirm);
			// Cancelability depends on AppId: "9600" can be cancelled, "9487" cannot and its
			// confirm button reads the Chinese word for agree, and every other AppId follows
			// ChannelTool.isCancelable.
			if(ChannelTool.AppId.equals("9600")){
				dialog.setCancelable(true);
			}else	if(ChannelTool.AppId.equals("9487")){
				dialog.setCancelable(false);
				qc_confirm.setText("同意");
			}else{
				dialog.setCancelable(ChannelTool.isCancelable);
			}

			dialog.show();
			// Runs on every dismissal, whether from confirm or from a cancel where one is allowed,
			// so doXmInit and getPerms follow the dialog in both cases; only confirm stores the
			// agreement flag.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				doXmInit();
					getPerms();

				}
			});
			CheckBox ysCheckBox = dialog.findViewById(R.id.qc_checkBox_yd);
			// The checkbox is shown and read only for AppId "9487"; for every other AppId yd is
			// forced true, so confirm always accepts.
			if(ChannelTool.AppId.equals("9487")){
				ysCheckBox.setVisibility(View.VISIBLE);
				yd = ysCheckBox.isChecked();
			}else{
				yd=true;
			}
			TextView qc_confirm_no = dialog.findViewById(R.id.qc_confirm_no);
			TextView qc_button_yhxy = dialog.findViewById(R.id.qc_button_yhxy);
			TextView qc_button_yszc = dialog.findViewById(R.id.qc_button_yszc);
			qc_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismiss triggers the listener above, which starts the ad SDK and
					// permissions; doUserAgreed is then called directly.
					if (yd) {
						mEdit.putBoolean("mIshavePermission", true);
						mEdit.commit();
						dialog.dismiss();
						ChannelUtil.getInstance().doUserAgreed(app);
					} else {
						Toast.makeText(UnityPlayerActivity.this, "请阅读和同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
					}
				}
			});
			qc_confirm_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Declining closes the activity instead of continuing without agreement.
					app.finish();
				}
			});
			qc_button_yhxy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_yhxy = new Dialog(UnityPlayerActivity.this, R.style.qc_dialog);
					dialog_yhxy.requestWindowFeature(Window.FEATURE_NO_TITLE);
					if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
						dialog_yhxy.setContentView(R.layout.sns_qc_dialog_yhxy);
					} else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
						dialog_yhxy.setContentView(R.layout.sns_qc_dialog_yhxy_shu);
					}
					dialog_yhxy.setCancelable(false);
					TextView qc_yhxy_title = dialog_yhxy.findViewById(R.id.qc_yhxy_title);
					qc_yhxy_title.setText("用户协议");
					InputStream yhxyinput = getResources().openRawResource(R.raw.yhxy);
					try { yhxyinput.close(); } catch (IOException e) { e.printStackTrace(); }
					TextView qc_yhxy = dialog_yhxy.findViewById(R.id.qc_yhxy);
					qc_yhxy.setText(StringBean.getSingleton().getYhxy());
					dialog_yhxy.show();
					Button qc_yhxy_confirm = dialog_yhxy.findViewById(R.id.qc_yhxy_confirm);
					qc_yhxy_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog_yhxy.dismiss();
						}
					});
				}
			});
			qc_button_yszc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_yhxy = new Dialog(UnityPlayerActivity.this, R.style.qc_dialog);
					dialog_yhxy.requestWindowFeature(Window.FEATURE_NO_TITLE);
					if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
						dialog_yhxy.setContentView(R.layout.sns_qc_dialog_yhxy);
					} else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
						dialog_yhxy.setContentView(R.layout.sns_qc_dialog_yhxy_shu);
					}
					dialog_yhxy.setCancelable(false);
					TextView qc_yhxy_title = dialog_yhxy.findViewById(R.id.qc_yhxy_title);
					qc_yhxy_title.setText("隐私政策");
					InputStream yszcinput = getResources().openRawResource(R.raw.yszc);
					try { yszcinput.close(); } catch (IOException e) { e.printStackTrace(); }
					TextView qc_yhxy = dialog_yhxy.findViewById(R.id.qc_yhxy);
					qc_yhxy.setText(StringBean.getSingleton().getYszc());
					dialog_yhxy.show();
					Button qc_yhxy_confirm = dialog_yhxy.findViewById(R.id.qc_yhxy_confirm);
					qc_yhxy_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog_yhxy.dismiss();
						}
					});
				}
			});
			ysCheckBox.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								yd = true;
							} else {
								yd = false;
							}
						}
					});
		} else {
			MLog.e("xybUnityPlayerActivity", "隐私开关未打开");
			getPerms();
			init();
		}
	}

	/**
	 * Reads the stream line by line as UTF-8 and adds "\n" after every line, the last one
	 * included; for example the lines "a" and "b" give "a\nb\n", and an empty stream gives "".
	 */
	public static String getString(InputStream inputStream) {
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Builds an AdModel for the current activity and initializes SPUtil with true; both
	 * ejectDialog paths and ejectDialogNew call it.
	 */
	public void init() {
		new AdModel(app);
		SPUtil.init(true, this);
	}

	@Override protected void onDestroy()
	{
		// Unity quits before the platform teardown, and the channel SDK is destroyed last.
		mUnityPlayer.quit();
		super.onDestroy();
		ChannelUtil.getInstance().doDestroy();

	}

	@Override protected void onPause()
	{
		super.onPause();
		OperationsSDK.onPause(this);
		// OperationsSDK is paused first, then the Unity player.
		mUnityPlayer.pause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		OperationsSDK.onResume(this);
		mUnityPlayer.resume();
		// Cleared before sending so that "103" goes to Unity once for each setting.
		if(isDoKP){
			isDoKP = false;
			U3dPlugin.SendMessage("103");
		}
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Unity must see orientation and other configuration changes to resize its surface.
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to Unity; the rest take the normal dispatch, which
		// ends in onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press, not held repeats, starts the channel exit flow; the event
		// still goes to Unity afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK &&  event.getRepeatCount() == 0){
			exit(false);
		}
		return mUnityPlayer.injectEvent(event);
	}

	public void exit(boolean isFocusExit) {

		// false hands exit to the channel SDK; true shows a confirm dialog in English when
		// overseas, otherwise in Chinese, where yes calls doFinish and no does nothing.
		if (!isFocusExit) {
			exitSdk();
		} else {
			if (ChannelTool.isOverseas) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Confirmed exit?");
				builder.setTitle("Attention");
				builder.setPositiveButton("                      YES                     ",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								doFinish();
							}
						});
				builder.setNegativeButton("                      NO                      ",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.create().show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("退出游戏?");
				builder.setTitle("提示");
				builder.setPositiveButton("                      确定                     ",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								doFinish();
							}
						});
				builder.setNegativeButton("                      取消                      ",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.create().show();
			}
		}

	}
	public void exitSdk(){

		ChannelUtil.getInstance().doExit(getActivity());
	}
	/**
	 * System.exit(0) ends the process after finish, so static fields such as isLoginVivo and
	 * isDoKP start fresh on the next launch.
	 */
	public void doFinish() {
		OperationsSDK.onStop();
		OperationsSDK.SDKExit(this);
		this.finish();
		System.exit(0);
	}

	@Override public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	@Override
	protected void onStart() {
		super.onStart();
		OperationsSDK.onStart();
		// False here only when the last onStop found the process no longer in the foreground, so
		// this block runs once per return from the background.
		if (!isCurrentRunningForeground) {
			isCurrentRunningForeground = true;
			if(ChannelTool.kpSwitch) {
				// After a 500 ms delay, calls doKaipingAD with "132" only if
				// ChannelTool.isSuccessKP holds and OperationsSDK.isAdSp accepts "132".
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(ChannelTool.isSuccessKP && OperationsSDK.isAdSp("132")){
							Log.e("xybUnityPlayerActivity", "走到OPPO 开屏");
							AdModel.doKaipingAD("132",getActivity());
						}
					}
				}, 500);
			}
			Log.e("xybUnityPlayerActivity", "返回151");
			// Unity is sent "151" on every return from the background, whether or not the ad step
			// above runs.
			U3dPlugin.SendMessage("151");
			Log.e("xybUnityPlayerActivity", ">>>>>>>>>>>>>>>>>>>切回前台 activity process");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		OperationsSDK.onStop();
		// An onStop caused by leaving the app records false, so the next onStart treats it as a
		// return; an onStop while the process is still in the foreground records true.
		isCurrentRunningForeground = isRunningForeground();
		if (!isCurrentRunningForeground) {
			Log.e("xybUnityPlayerActivity", ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
		}
	}

	/**
	 * Scans the running processes and returns true once it finds one at IMPORTANCE_FOREGROUND
	 * whose name equals this app's process name; otherwise false.
	 */
	public boolean isRunningForeground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos)
		{
			if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
					appProcessInfo.processName.equals(getApplicationInfo().processName)) {
				Log.e("xybUnityPlayerActivity", "EntryActivity isRunningForeGround");
				return true;
			}
		}
		Log.e("xybUnityPlayerActivity", "EntryActivity isRunningBackGround");
		return false;
	}
	/**
	 * 动态获取权限
	 */
	public void getPerms() {
		// AppId "9489" is handled by getMiPerms instead, and the rest only go ahead when orInit or
		// isUseNewStyle is set.
		if (ChannelTool.AppId.equals("9489")) {
			return;
		}
		if (ChannelTool.orInit||ChannelTool.isUseNewStyle) {
			Log.e("xybinitsdk", "Version = "+currentapiVersion);
			// From API 23 runtime permissions must be requested; below that they are granted at
			// install, so initsdk is called directly.
			if (currentapiVersion >= Build.VERSION_CODES.M) {
				Log.e("xybinitsdk", "手动获取权限");
				getPerm();
			} else {
				Log.e("xybinitsdk", "直接进");
				initsdk();
			}
		}
	}
	private void getPerm(){
		if(isGetPerm ){
			MLog.e("ddyinitsdk","权限获取中");
			return;
		}
		isGetPerm=true;
		// The storage permission is not requested for AppIds "9488", "9600" and "9483"; the
		// phone-state permission is checked for all of them.
		if(!ChannelTool.AppId.equals("9488")&&!ChannelTool.AppId.equals("9600")&&!ChannelTool.AppId.equals("9483")){
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				mPermList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			mPermList.add(Manifest.permission.READ_PHONE_STATE);
		}
		// With everything already granted, no system prompt is shown and initsdk runs at once;
		// otherwise the result comes back in onRequestPermissionsResult with code 100.
		if (mPermList.size() == 0) {
			initsdk();
		} else {
			String[] permissions = new String[mPermList.size()];
			mPermList.toArray(permissions);
			ActivityCompat.requestPermissions(this, permissions, permCode);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Below API 23 no request was made, so only the guard is reset.
		if (currentapiVersion <Build.VERSION_CODES.M) {
			isGetPerm=false;
			return;
		}
		ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
		ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// grantResults is not examined, so initsdk runs whether the user granted or denied each
		// permission.
		initsdk();

		isGetPerm = false;
	}

	public void initsdk(){

	}

	private void getYSYH() {
		// The OkHttp client is set up before the two fetches for the agreement and policy texts
		// that the dialogs display.
		OkHttpUtils.getInstance();
		OkHttpUtils.initOkHttpClient();
		OkHttpUtils.getInstance().getYHXY();
		OkHttpUtils.getInstance().getYSZC();
	}
	/**
	 * 动态获取权限
	 */
	public void getMiPerms() {
		// Mirror of getPerms that runs only for AppId "9489", the one AppId that getPerms skips.
		if (!ChannelTool.AppId.equals("9489")) {
			return;
		}
		if (ChannelTool.orInit || ChannelTool.isUseNewStyle) {
			Log.e("xybinitsdk", "Version = " + currentapiVersion);
			if (currentapiVersion >= Build.VERSION_CODES.M) {
				Log.e("xybinitsdk", "手动获取权限");
				getPerm();
			} else {
				Log.e("xybinitsdk", "直接进");
				initsdk();
			}
		}
	}
	public void jlsdkInt(){

	}
	private  void doXmInit(){
		// Starts the ad SDK with this activity, an app id and a display name, then calls
		// doKaipingAD with "103"; ejectDialogNew runs it either at once or when its dialog is
		// dismissed.
		AdModel.initAdSdk(this,"YOUR_MI_APP_ID","奇幻大冒险");
		AdModel.doKaipingAD("103",getActivity());
	}
}
