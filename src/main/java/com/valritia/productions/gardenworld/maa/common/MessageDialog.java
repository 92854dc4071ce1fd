/*
 * Builds and shows the app's modal dialogs: confirmations, order summaries, a 12-hour time picker,
 * audio recording and playback, child and watch pickers, SMS re-authorization, watch binding and
 * watch phone setup. Every builder except confirmDialog2 stores its dialog in the static
 * dialogDel, so opening one dialog replaces the reference that earlier cancel listeners close.
 * Network dialogs post form parameters through HttpClientUtil with a GenericResponseHandler
 * wrapping a LoadDatahandler. Results go back to the caller as Handler messages whose arg1 tells
 * them apart: 5 for bind, 6 for delete, 7 for phone numbers. Static flags, a counter and a Timer
 * carry state between the UI thread, background threads and timer threads for the recording and
 * SMS countdown dialogs.
 */
package com.valritia.productions.gardenworld.maa.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.AudioPlayerListAdapter;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.PersonInfoActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.DeviceUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 对话框相关提示
 */
@SuppressLint("SimpleDateFormat")
public class MessageDialog {
	 
	/**
	 * Holds the dialog most recently built by any method here except confirmDialog2. Cancel
	 * listeners read this field when clicked, not when created, so they close whichever dialog is
	 * current at that moment.
	 */
	public static  Dialog dialogDel;
	/**
	 * Kept apart from dialogDel so the dialog from confirmDialog2 stays reachable while other
	 * dialogs overwrite dialogDel.
	 */
	public static Dialog dialogDel2;
	/**
	 * Instance fields, not static ones, so infoDialog and its inner TimeClickListener share them.
	 * The listener writes every change back here, and the confirm button reads them to build the
	 * result string.
	 */
	private String strHour;
	private String strMin;
	private String strDay;
	/**
	 * True while the recording dialog is open. The blinking thread in audioRecorderDialog loops on
	 * it, and the dialog's dismiss listener clears it, which ends the thread within about one
	 * second.
	 */
	private static boolean flag = false;
	/**
	 * Gate for the SMS request button in smsCheck. It is false while a request is in flight or the
	 * countdown runs. It becomes true again on failure, on a bad response or when the countdown
	 * reaches zero.
	 */
	private static boolean smsFlag = true;
	/**
	 * Fires the once-per-second countdown tick in smsCheck. It is cancelled when the count reaches
	 * zero, when a code is submitted or when the dialog is dismissed.
	 */
	private static Timer timer;
	/**
	 * Seconds left in the SMS countdown, taken from the server's "apart" field. It is -1 when no
	 * countdown applies.
	 */
	private static int totaltime = -1;
	/**
	 * Public and static so code outside this class can update the size text and progress bar of
	 * the confirmDialog2 dialog after it is shown.
	 */
	public static TextView tvSize;
	public static ProgressBar progressBar1;

	/**
	 * Shows a titled two-button prompt. Only the cancel button dismisses here; the confirm button
	 * runs the caller's listener, so the dialog stays open after confirm unless that listener
	 * dismisses dialogDel.
	 */
	public static void confirmDialog(Context context, String title,
			String content, View.OnClickListener btnListener) {
		dialogDel = new Dialog(context, R.style.dialog);
		dialogDel.setContentView(R.layout.item_dialog_notitlte);
		TextView tvTitle = (TextView) dialogDel.findViewById(R.id.tvTitle);
		TextView tvContent = (TextView) dialogDel.findViewById(R.id.tvContent);
		tvTitle.setText(title);
		tvContent.setText(content);
		dialogDel.show();
		Button btnConfirm = (Button) dialogDel.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) dialogDel.findViewById(R.id.btnCancel);
		btnConfirm.setOnClickListener(btnListener);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialogDel != null && dialogDel.isShowing())
					dialogDel.dismiss();
			}
		});
	}

	/**
	 * Shows a message dialog whose look depends on type. With type 1 the buttons and divider show
	 * and the warning is hidden. With any other type the buttons and divider become INVISIBLE, so
	 * they keep their space, the warning shows and outside touches cannot close it.
	 */
	public static void confirmDialog2(Context context, String content,final int type,
			View.OnClickListener btnListener) {
		dialogDel2 = new Dialog(context, R.style.dialog);
		// TYPE_PHONE is a system-level window type, so the dialog can appear without an activity
		// window. Android only allows it when the app holds the overlay permission.
		dialogDel2.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE); 
		dialogDel2.setContentView(R.layout.item_dialog_notitlte_2);
		tvSize = (TextView) dialogDel2.findViewById(R.id.tvSize);
		progressBar1 =  (ProgressBar) dialogDel2.findViewById(R.id.progressBar1);
		TextView tvContent = (TextView) dialogDel2
				.findViewById(R.id.tvContent);
		TextView tvWarn = (TextView) dialogDel2.findViewById(R.id.tvWarn);
		LinearLayout layBtn = (LinearLayout) dialogDel2
				.findViewById(R.id.layBtn);
		View view =  dialogDel2.findViewById(R.id.view1);
		tvContent.setText(content);
		// Example: type 1 gives a normal confirm/cancel dialog. Type 0 gives a warning-only dialog
		// whose cancel click is ignored. Type 2 looks like type 0, but a cancel click would
		// dismiss it.
		if(type == 1){
			tvWarn.setVisibility(View.GONE);
			layBtn.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		}else{
			dialogDel2.setCanceledOnTouchOutside(false);
			tvWarn.setVisibility(View.VISIBLE);
			layBtn.setVisibility(View.INVISIBLE);
			view.setVisibility(View.INVISIBLE);
		}
		dialogDel2.show();
		Button btnConfirm = (Button) dialogDel2.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) dialogDel2.findViewById(R.id.btnCancel);
		btnConfirm.setOnClickListener(btnListener);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			   // Type 0 dialogs cannot be closed from the cancel button; only code holding
			   // dialogDel2 can dismiss them.
			   if(type == 0){
				   return;
			   }
				if (dialogDel2 != null && dialogDel2.isShowing())
					dialogDel2.dismiss();
			}
		});
	}

	/**
	 * Shows an order summary. Each row is a fixed label prefix joined to the caller's value, the
	 * price gets a currency sign appended, and okCanel relabels the confirm button, which runs the
	 * caller's listener.
	 */
	public static void confirmDialog3(Context context,
			View.OnClickListener btnListener, String orderNo, String user,
			String months, String range, String price,String okCanel) {
		dialogDel = new Dialog(context, R.style.dialog);
		dialogDel.setContentView(R.layout.item_dialog_notitlte_9);
		TextView tvOrderNo = (TextView) dialogDel.findViewById(R.id.tvorderno);
		TextView tvUser = (TextView) dialogDel.findViewById(R.id.tvuser);
		TextView tvMonth = (TextView) dialogDel.findViewById(R.id.tvmonth);
		TextView tvRange = (TextView) dialogDel.findViewById(R.id.tvrange);
		TextView tvPrice = (TextView) dialogDel.findViewById(R.id.tvprice);
		tvOrderNo.setText("\u8ba2\u5355\u53f7\uff1a" + orderNo);
		tvUser.setText("\u8ba2\u5355\u4eba\uff1a" + user);
		tvMonth.setText("\u5f00\u901a\u6708\u6570\uff1a" + months);
		tvRange.setText("\u671f\u9650\uff1a" + range);
		tvPrice.setText(price + "\uffe5");
		dialogDel.show();
		Button btnConfirm = (Button) dialogDel.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) dialogDel.findViewById(R.id.btnCancel);
		btnConfirm.setText(okCanel);
		btnConfirm.setOnClickListener(btnListener);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialogDel != null && dialogDel.isShowing())
					dialogDel.dismiss();
			}
		});
	}

	/**
	 * Same layout and flow as confirmDialog3. It differs only in the fixed label text of the
	 * months row.
	 */
	public static void confirmDialog4(Context context,
			View.OnClickListener btnListener, String orderNo, String user,
			String months, String range, String price,String okCanel) {
		dialogDel = new Dialog(context, R.style.dialog);
		dialogDel.setContentView(R.layout.item_dialog_notitlte_9);
		TextView tvOrderNo = (TextView) dialogDel.findViewById(R.id.tvorderno);
		TextView tvUser = (TextView) dialogDel.findViewById(R.id.tvuser);
		TextView tvMonth = (TextView) dialogDel.findViewById(R.id.tvmonth);
		TextView tvRange = (TextView) dialogDel.findViewById(R.id.tvrange);
		TextView tvPrice = (TextView) dialogDel.findViewById(R.id.tvprice);
		tvOrderNo.setText("\u8ba2\u5355\u53f7\uff1a" + orderNo);
		tvUser.setText("\u8ba2\u5355\u4eba\uff1a" + user);
		tvMonth.setText("\u5f00\u901a\u5e74\u6570\uff1a" + months);
		tvRange.setText("\u671f\u9650\uff1a" + range);
		tvPrice.setText(price + "\uffe5");
		dialogDel.show();
		Button btnConfirm = (Button) dialogDel.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) dialogDel.findViewById(R.id.btnCancel);
		btnConfirm.setText(okCanel);
		btnConfirm.setOnClickListener(btnListener);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialogDel != null && dialogDel.isShowing())
					dialogDel.dismiss();
			}
		});
	}
	
	
	/**
	 * Overload for a second summary layout. It reuses the tvuser row for the leader name and the
	 * tvmonth row for the person count, has no range row, and keeps the confirm button's layout
	 * text.
	 */
	public static void confirmDialog4(Context context,
			View.OnClickListener btnListener, String orderNo, String leaderName,
			String personCount, String price) {
		dialogDel = new Dialog(context, R.style.dialog);
		dialogDel.setContentView(R.layout.item_dialog_notitlte_10);
		TextView tvOrderNo = (TextView) dialogDel.findViewById(R.id.tvorderno);
		TextView tvUser = (TextView) dialogDel.findViewById(R.id.tvuser);
		TextView tvMonth = (TextView) dialogDel.findViewById(R.id.tvmonth);
		TextView tvPrice = (TextView) dialogDel.findViewById(R.id.tvprice);
		tvOrderNo.setText("\u8ba2\u5355\u53f7\uff1a" + orderNo);
		tvUser.setText("\u62a5\u540d\u5bb6\u957f\uff1a" + leaderName);
		tvMonth.setText("\u62a5\u540d\u4eba\u6570\uff1a" + personCount);
		tvPrice.setText(price + "\uffe5");
		dialogDel.show();
		Button btnConfirm = (Button) dialogDel.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) dialogDel.findViewById(R.id.btnCancel);
		btnConfirm.setOnClickListener(btnListener);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialogDel != null && dialogDel.isShowing())
					dialogDel.dismiss();
			}
		});
	}

	/**
	 * Convenience overload that always passes true for checkLogin.
	 */
	public static void JudgeIsLogin(Context context,
			View.OnClickListener btnListener) {
		JudgeIsLogin(context, btnListener, true);
	}

	/**
	 * 提示是否登录
	 * 
	 * @param context
	 * @param btnListener
	 * @param checkLogin
	 */
	public static void JudgeIsLogin(Context context,
			View.OnClickListener btnListener, Boolean checkLogin) {
		// The login prompt is shown unconditionally with fixed Chinese title and text. The
		// caller's listener runs on confirm, and cancel only closes the prompt.
		confirmDialog(context, "提示", "没有您的登录信息，是否要登录？", btnListener);
	}

	/**
	 * Time picker seeded with the current time. Example: at 14:05 the 24-hour hour "14" is at
	 * least 12, so strDay is "PM". The hh:mm format then gives "02:05", so strHour is "02" and
	 * strMin is "05". On confirm the handler receives a message with arg1 set to messageCode and
	 * obj set to "PM 02:05".
	 */
	public void infoDialog(Context context, final Handler handler, final int messageCode) {
		dialogDel = new Dialog(context, R.style.dialog);
		dialogDel.setContentView(R.layout.dialog_times_select);
		// The 24-hour pattern is used only to choose AM or PM; the displayed hour comes from the
		// 12-hour format below.
		strHour = (new SimpleDateFormat("HH:mm").format(new Date()))
				.substring(0, 2);
		if (Integer.parseInt(strHour) >= 12) {
			strDay = "PM";
		} else {
			strDay = "AM";
		}
		// The hh pattern yields 01 to 12, so 00:30 shows as "12" with "AM", and 12:30 shows as
		// "12" with "PM".
		String time = (new SimpleDateFormat("hh:mm")).format(new Date());
		strHour = time.substring(0, 2);
		// Fixed substrings work because hh:mm always produces five characters with the colon at
		// index 2.
		strMin = time.substring(3, 5);
		LinearLayout layDayA = (LinearLayout) dialogDel
				.findViewById(R.id.layDayA);
		LinearLayout layDayB = (LinearLayout) dialogDel
				.findViewById(R.id.layDayB);
		LinearLayout layHourA = (LinearLayout) dialogDel
				.findViewById(R.id.layHourA);
		LinearLayout layHourB = (LinearLayout) dialogDel
				.findViewById(R.id.layHourB);
		LinearLayout layMinA = (LinearLayout) dialogDel
				.findViewById(R.id.layMinA);
		LinearLayout layMinB = (LinearLayout) dialogDel
				.findViewById(R.id.layMinB);
		TextView tvDay = (TextView) dialogDel.findViewById(R.id.tvDay);
		TextView tvHour = (TextView) dialogDel.findViewById(R.id.tvHour);
		TextView tvMin = (TextView) dialogDel.findViewById(R.id.tvMin);
		tvDay.setText(strDay);
		tvHour.setText(strHour);
		tvMin.setText(strMin);
		// One listener serves all six arrow areas and tells them apart by view id.
		TimeClickListener TimeClickListener = new TimeClickListener(dialogDel);
		layDayA.setOnClickListener(TimeClickListener);
		layDayB.setOnClickListener(TimeClickListener);
		layHourA.setOnClickListener(TimeClickListener);
		layHourB.setOnClickListener(TimeClickListener);
		layMinA.setOnClickListener(TimeClickListener);
		layMinB.setOnClickListener(TimeClickListener);
		dialogDel.show();

		// 确认按钮
		Button btnConfirm = (Button) dialogDel.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) dialogDel.findViewById(R.id.btnCancel);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg = new Message();
				msg.arg1 = messageCode;
				msg.obj = strDay + " " + strHour + ":" + strMin;
				handler.sendMessage(msg);
				if (dialogDel.isShowing())
					dialogDel.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialogDel != null && dialogDel.isShowing())
					dialogDel.dismiss();
			}
		});
	}

	/**
	 * Non-static inner class, so it can write the enclosing instance's strDay, strHour and strMin.
	 * It looks up the three value views once, from the dialog it receives.
	 */
	class TimeClickListener implements View.OnClickListener {

		private TextView tvDay = null;
		private TextView tvHour = null;
		private TextView tvMin = null;

		public TimeClickListener(Dialog dialog) {
			tvDay = (TextView) dialog.findViewById(R.id.tvDay);
			tvHour = (TextView) dialog.findViewById(R.id.tvHour);
			tvMin = (TextView) dialog.findViewById(R.id.tvMin);
		}

		public void onClick(View v) {
			int id = v.getId();
			// The day arrows are one-way: layDayA only turns AM into PM, and layDayB only turns PM
			// into AM. Pressing again leaves the value unchanged.
			if (id == R.id.layDayA) {
				if (tvDay.getText().toString().equals("AM")) {
					tvDay.setText("PM");
				}
				strDay = tvDay.getText().toString();
			} else if (id == R.id.layDayB) {
				if (tvDay.getText().toString().equals("PM")) {
					tvDay.setText("AM");
				}
				strDay = tvDay.getText().toString();
			} else if (id == R.id.layHourA) {
				if (Integer.parseInt(tvHour.getText().toString()) == 12) {
					return;
				}
				if (Integer.parseInt(tvHour.getText().toString()) < 9) {
					tvHour.setText("0"
							+ (Integer.parseInt(tvHour.getText().toString()) + 1));
				} else {
					tvHour.setText(""
							+ (Integer.parseInt(tvHour.getText().toString()) + 1));
				}
				strHour = tvHour.getText().toString();
			} else if (id == R.id.layHourB) {
				if (Integer.parseInt(tvHour.getText().toString()) == 0) {
					return;
				}
				if (Integer.parseInt(tvHour.getText().toString()) < 11) {
					tvHour.setText("0"
							+ (Integer.parseInt(tvHour.getText().toString()) - 1));
				} else {
					tvHour.setText(""
							+ (Integer.parseInt(tvHour.getText().toString()) - 1));
				}
				strHour = tvHour.getText().toString();
			} else if (id == R.id.layMinA) {
				if (Integer.parseInt(tvMin.getText().toString()) == 59) {
					return;
				}
				if (Integer.parseInt(tvMin.getText().toString()) < 9) {
					tvMin.setText("0"
							+ (Integer.parseInt(tvMin.getText().toString()) + 1));
				} else {
					tvMin.setText(""
							+ (Integer.parseInt(tvMin.getText().toString()) + 1));
				}
				strMin = tvMin.getText().toString();
			} else if (id == R.id.layMinB) {
				if (Integer.parseInt(tvMin.getText().toString()) == 0) {
					return;
				}
				if (Integer.parseInt(tvMin.getText().toString()) < 11) {
					tvMin.setText("0"
							+ (Integer.parseInt(tvMin.getText().toString()) - 1));
				} else {
					tvMin.setText(""
							+ (Integer.parseInt(tvMin.getText().toString()) - 1));
				}
				strMin = tvMin.getText().toString();
			}
		}
	}

	/**
	 * 录音
	 * 
	 * @param context
	 * @param btnListener
	 */
	public static void audioRecorderDialog(Context context,
			android.view.View.OnClickListener btnListener) {
		// Shows the recording dialog and blinks the save icon. The icon's click runs the caller's
		// listener, and a background thread sends one message per second while flag stays true.
		dialogDel = new Dialog(context, R.style.dialog);
		dialogDel.setContentView(R.layout.item_dialog_audiorecorder);
		final ImageView imgSave = (ImageView) dialogDel
				.findViewById(R.id.imgSave);
		// A Handler built without a Looper binds to the calling thread's looper, so this method
		// must run on a thread that has one, such as the UI thread. That way the animations run on
		// that thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Even counts fade the icon out (1.0 to 0.1) and odd counts fade it back in (0.1
				// to 1.0), each over one second. The two alternate with the one-second sends.
				if (msg.arg1 % 2 == 0) {
					Animation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
					alphaAnimation.setDuration(1000);
					imgSave.startAnimation(alphaAnimation);
				} else {
					AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.1f,
							1.0f);
					alphaAnimation2.setDuration(1000);
					imgSave.startAnimation(alphaAnimation2);
				}
			};
		};
		// Outside touches cannot close it. Any dismissal, including one from the back key, runs
		// the listener below, which stops the blinking thread.
		dialogDel.setCanceledOnTouchOutside(false);
		dialogDel.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				flag = false;
			}
		});
		dialogDel.show();
		// Set only after show and before the thread starts; if it were still false, the loop would
		// exit at once without blinking.
		flag = true;

		new Thread() {
			// The counter starts at 1, so the first message is odd and the first animation is a
			// fade-in.
			int i = 1;

			public void run() {
				while (flag) {
					Message msg = new Message();
					msg.arg1 = i++;
					handler.sendMessage(msg);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						Log.e("MessageDialog", e.getMessage());
					}
				}
			}

		}.start();

		imgSave.setOnClickListener(btnListener);

	}

	/**
	 * 录音播放
	 * 
	 * @param self
	 * @param data
	 * @param typeString
	 */
	public static void audioPlayerDialog(final Context self,
			final List<HashMap<String, String>> data, final String typeString) {
		// Lists recordings with AudioPlayerListAdapter. Tapping a row plays that entry's
		// "audioPath" value through startAudio with the caller's typeString, and only the close
		// button dismisses.
		dialogDel = new Dialog(self, R.style.dialog);
		dialogDel.setContentView(R.layout.item_dialog_audioplayer);
		Button btnClose = (Button) dialogDel.findViewById(R.id.btnClose);
		final ListView lsAudioPlayer = (ListView) dialogDel
				.findViewById(R.id.lsAudioPlayer);
		dialogDel.setCanceledOnTouchOutside(false);
		dialogDel.show();

		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialogDel != null && dialogDel.isShowing())
					dialogDel.dismiss();
			}
		});

		AudioPlayerListAdapter adapter = new AudioPlayerListAdapter(data, self);
		lsAudioPlayer.setAdapter(adapter);
		lsAudioPlayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap creates its own MediaPlayer in startAudio; nothing here stops a player
				// that is already playing.
				startAudio(self, data.get(position).get("audioPath"),
						typeString);
			}
		});
	}

	/**
	 * Plays one clip. A lxType of "localhost" means url is a file path, prepared synchronously and
	 * started at once. Any other value is parsed as a Uri, prepared asynchronously and started
	 * when ready. lxType must not be null, because equals is called on it.
	 */
	public static void startAudio(Context context, String url, String lxType) {
		MediaPlayer mPlayer = new MediaPlayer();
		// The player is referenced nowhere else, so releasing it on completion is the only cleanup
		// after a successful playback.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});

		try {
			if (lxType.equals("localhost")) {
				mPlayer.setDataSource(url);
				mPlayer.prepare();
				mPlayer.start();
			} else {
				mPlayer.setDataSource(context, Uri.parse(url));
				// 异步准备完成后再开始播放
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				// Asynchronous preparation keeps a remote stream from blocking the calling thread
				// while it buffers.
				mPlayer.prepareAsync();

			}
		} catch (IllegalArgumentException e1) {
			// Each failure path releases the player first and then shows the same fixed failure
			// toast.
			mPlayer.release();
			CommonTools.showShortToast(context, "\u64ad\u653e\u5931\u8d25");
		} catch (SecurityException e2) {
			mPlayer.release();
			CommonTools.showShortToast(context, "\u64ad\u653e\u5931\u8d25");
		} catch (IllegalStateException e) {
			mPlayer.release();
			CommonTools.showShortToast(context, "\u64ad\u653e\u5931\u8d25");
		} catch (IOException e) {
			mPlayer.release();
			CommonTools.showShortToast(context, "\u64ad\u653e\u5931\u8d25");
		}
	}

	/**
	 * 请假申请提交失败
	 * 
	 * @param context
	 * @param btnListener
	 */
	public static void leaveDayFailure(Context context,
			View.OnClickListener btnListener) {
		// Reuses the confirmDialog layout, but fixed texts replace the title, the content and both
		// button labels. Confirm runs the caller's listener, and cancel just dismisses.
		dialogDel = new Dialog(context, R.style.dialog);
		dialogDel.setContentView(R.layout.item_dialog_notitlte);
		TextView tvTitle = (TextView) dialogDel.findViewById(R.id.tvTitle);
		TextView tvContent = (TextView) dialogDel.findViewById(R.id.tvContent);
		tvTitle.setText("\u5931\u8d25");
		tvContent.setText("\u60a8\u63d0\u4ea4\u7684\u8bf7\u5047\u7533\u8bf7\u5931\u8d25\uff01");
		dialogDel.show();
		Button btnConfirm = (Button) dialogDel.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) dialogDel.findViewById(R.id.btnCancel);
		btnCancel.setText("\u4fee\u6539");
		btnConfirm.setText("\u518d\u6b21\u63d0\u4ea4");
		btnConfirm.setOnClickListener(btnListener);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialogDel != null && dialogDel.isShowing())
					dialogDel.dismiss();
			}
		});
	}
	
	/**
	 * @param self
	 * @param listener
	 * @param mImageLoader
	 * @param options
	 */
	public static void selectChild(final Context self,DialogInterface.OnDismissListener listener,final ImageLoader mImageLoader,final DisplayImageOptions options) {
		// This local flag hides the static recording flag inside this method.
		boolean flag = false;
		if(BaseApplication.getInstance().getChildList().size()>1){
			for (Child mchild : BaseApplication.getInstance().getChildList()) {
				if(mchild.isSelected()){
					flag = true;
					break;
				}else{
					flag = mchild.isSelected();
				}
			}
			if(!flag){
				BaseApplication.getInstance().getChildList().get(0).setSelected(true);
			}
		}
		dialogDel = new Dialog(self, R.style.dialog);
		dialogDel.setContentView(R.layout.item_dialog_notitlte_3);
		ListView lvChilds = (ListView) dialogDel.findViewById(R.id.lvChilds);
		
		// The adapter reads the child list from BaseApplication on every call, so it always shows
		// the current list. getItem and getItemId return placeholders, so the click handler works
		// from position alone.
		BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return BaseApplication.getInstance().getChildList().size();
			}
			public Object getItem(int position) {
				return null;
			}
			public long getItemId(int position) {
				return 0;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = null;
				final ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					view = LayoutInflater.from(self).inflate(
							R.layout.activity_childlist_list_item, null);
					holder.title = (TextView) view.findViewById(R.id.list_title);
					holder.content = (TextView) view.findViewById(R.id.list_content);
					holder.sexImg = (ImageView) view.findViewById(R.id.list_image);
					holder.ivSelected = (ImageView) view.findViewById(R.id.ivSelected);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) convertView.getTag();
				}
				// The avatar URL is DOWNLOAD_IMG followed by the child's image path. The default
				// head shows while loading and on failure, and a loaded bitmap is cropped to a
				// circle by ImageTool.transformCircle.
				mImageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+BaseApplication.getInstance().getChildList().get(position).getChildImg(), holder.sexImg, new ImageLoadingListener() {
					public void onLoadingStarted(String imageUri, View view) {
						holder.sexImg.setImageResource(R.drawable.defult_head);
					}

					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						holder.sexImg.setImageResource(R.drawable.defult_head);
					}

					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						holder.sexImg.setImageBitmap(ImageTool.transformCircle(loadedImage));
					}

					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				holder.title.setText(BaseApplication.getInstance().getChildList().get(position).getName());
				holder.content.setText(BaseApplication.getInstance().getChildList().get(position).getId());
				holder.content.setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps the checkmark's space, so rows line up whether
				// or not they are selected.
				if(BaseApplication.getInstance().getChildList().get(position).isSelected()){
					holder.ivSelected.setVisibility(View.VISIBLE);
				}else{
					holder.ivSelected.setVisibility(View.INVISIBLE);
				}
				return view;
			}

			class ViewHolder {
				TextView title, content;
				ImageView sexImg,ivSelected;
			}
		};
		lvChilds.setAdapter(adapter);
		lvChilds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap makes that child current and marks it as the only selected child, so the
				// next opening shows its checkmark. Then the tap dismisses, which fires the
				// caller's dismiss listener set below.
				BaseApplication.getInstance().setCurrentChild(BaseApplication.getInstance().getChildList().get(position));
				for (int i = 0; i < BaseApplication.getInstance().getChildList().size(); i++) {
					if(i==position){
						BaseApplication.getInstance().getChildList().get(i).setSelected(true);
					}else{
						BaseApplication.getInstance().getChildList().get(i).setSelected(false);
					}
				}
				dialogDel.dismiss(); 
			}
		});
		dialogDel.setOnDismissListener(listener);
		dialogDel.show();
	}
	
	
	/**
	 * @param self
	 * @param masteruser
	 * @param listener
	 */
	public static void videoBingding(final Context self,String masteruser,android.view.View.OnClickListener listener) {
		dialogDel = new Dialog(self, R.style.dialog);
		dialogDel.setContentView(R.layout.item_dialog_notitlte_5);
		TextView tvContent = (TextView) dialogDel.findViewById(R.id.tvContent);
		TextView tvAddPhone = (TextView) dialogDel.findViewById(R.id.tvAddPhone);
		Button btnConfirm = (Button) dialogDel.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) dialogDel.findViewById(R.id.btnCancel);
		// With no master phone number, the dialog offers a link to PersonInfoActivity and disables
		// confirm. Otherwise the number is embedded in the prompt, and confirm runs the caller's
		// listener.
		if(StringUtils.isEmpty(masteruser)){
			tvContent.setText("\u53ef\u4ee5\t'\u8bbe\u7f6e-\u6211\u7684\u8d44\u6599-\u7f16\u8f91\u8d44\u6599'\t\u6dfb\u52a0\u624b\u673a\u53f7\u540e\u901a\u8fc7\u77ed\u4fe1\u9a8c\u8bc1\u91cd\u65b0\u6388\u6743");
			tvAddPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(self, PersonInfoActivity.class);
					// NEW_TASK is needed because self may be a non-activity context, and starting
					// an activity from one requires this flag.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					self.startActivity(intent);
					dialogDel.dismiss();
				}
			});
			tvAddPhone.setVisibility(View.VISIBLE);
			btnConfirm.setEnabled(false);
			
		}else{
			tvContent.setText("\u662f\u5426\u901a\u8fc7\u5411\u624b\u673a\u53f7"+masteruser+"\u7533\u8bf7\u77ed\u4fe1\u9a8c\u8bc1\u91cd\u65b0\u6388\u6743\uff1f");
		}
		dialogDel.show();
		btnConfirm.setOnClickListener(listener);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialogDel != null && dialogDel.isShowing())
					dialogDel.dismiss();
			}
		});
	}
	
	
	/**
	 * @param self
	 * @param sId
	 */
	public static void smsCheck(final Context self,final String sId) {
		// Starts every dialog with the request gate open, even if an earlier dialog left it
		// closed.
		smsFlag = true;
		dialogDel = new Dialog(self, R.style.dialog);
		dialogDel.setContentView(R.layout.item_dialog_notitlte_4);
		final EditText etCaptchas = (EditText) dialogDel.findViewById(R.id.etCaptchas);
		final TextView tvHint = (TextView) dialogDel.findViewById(R.id.tvHint);
		dialogDel.show();
		final Button btnConfirm = (Button) dialogDel.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) dialogDel.findViewById(R.id.btnCancel);
		// Messages from the network callbacks and the Timer thread run here. arg1 1 is a request
		// success, 2 is a countdown tick and -1 is a request failure, so every view update happens
		// on this handler's thread.
		final Handler smsHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1:
					if(msg.obj == null){
						tvHint.setTextColor(self.getResources().getColor(R.color.red));
						tvHint.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
						smsFlag = true;
					}else{
						// A successful request carries JSON. "apart" gives the countdown seconds
						// and "msg" the hint text.
						JSONObject object = JSONObject.parseObject(msg.obj.toString());
						// A missing or empty "apart" counts as a failure: the countdown is cleared
						// and the gate reopens. A non-numeric "apart" would make parseInt below
						// throw.
						if(!object.containsKey("apart")||StringUtils.isEmpty(object.getString("apart"))){
							tvHint.setTextColor(self.getResources().getColor(R.color.red));
							tvHint.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
							totaltime = -1;
							smsFlag = true;
							return;
						}
						totaltime = Integer.parseInt(object.getString("apart"));
						tvHint.setTextColor(self.getResources().getColor(R.color.text_brown));
						tvHint.setText(object.getString("msg"));
						btnConfirm.setTextColor(self.getResources().getColor(R.color.gray));
						timer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								// The tick runs on the Timer thread. It only decrements and posts
								// arg1 2, and the handler does the view work.
								totaltime--;
								Message msg = new Message();
								msg.arg1 = 2;
								sendMessage(msg);
							}
						};
						// With zero delay the first tick is immediate. Example: apart "3" shows
						// "(2)", then "(1)"; the third tick reaches 0, cancels the timer, reopens
						// the gate and restores the button text.
						timer.schedule(task, 0, 1000L);
					}
					break;
				case 2:
					// The null check matters because a tick can only come from a timer this dialog
					// created.
					if (totaltime <= 0&&timer!=null){
						timer.cancel();
						smsFlag = true;
						btnConfirm.setTextColor(self.getResources().getColor(R.color.white));
						btnConfirm.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
					}else{
						btnConfirm.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801("+totaltime+")");
					}
					break;
				case -1:
					tvHint.setTextColor(self.getResources().getColor(R.color.red));
					tvHint.setText(msg.obj.toString());
					smsFlag = true;
					break;
				}
			}
		};
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks repeat requests while one is pending or the countdown is running.
				if(!smsFlag)
					return;
				smsFlag = false;
				LoadDatahandler myhandler = new LoadDatahandler() {
					public void onSuccess(PssGenericResponse pssResponse) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = pssResponse.getDataContent();
						smsHandler.sendMessage(msg);
					}
					public void onFailure(String statusCode, String errorMsg) {
						Message msg = new Message();
						msg.arg1 = -1;
						msg.obj = errorMsg;
						smsHandler.sendMessage(msg);
					}
				};
				RequestParams params = new RequestParams();
				params.add("s_id", sId);
				HttpClientUtil.asyncPost("http://www.server.example:8091/rest/session/video/smstest", params, new GenericResponseHandler(self,myhandler, true));
			}
		});
		
		// This button submits the code: an empty entry only shows a toast. Otherwise it posts
		// s_id, captchas and the device token. Server data "1" toasts and closes, "-1" toasts,
		// anything else toasts, and a request failure toasts and closes.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(etCaptchas.getText().toString())){
					CommonTools.showShortToast(self, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
					return;
				}
				LoadDatahandler myhandler = new LoadDatahandler() {
					public void onSuccess(PssGenericResponse pssResponse) {
						if(pssResponse.getDataContent()!=null&&pssResponse.getDataContent().equals("1")){
							CommonTools.showShortToast(self, "\u91cd\u65b0\u6388\u6743\u6210\u529f\uff0c\u8bf7\u518d\u6b21\u70b9\u51fb'\u73ed\u7ea7\u5728\u7ebf'");
							dialogDel.dismiss();
						}else if(pssResponse.getDataContent()!=null&&pssResponse.getDataContent().equals("-1")){
							CommonTools.showShortToast(self, "\u672a\u63d0\u4ea4\u9a8c\u8bc1\u7801\u7533\u8bf7");
						}else{
							CommonTools.showShortToast(self, "\u9a8c\u8bc1\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
						}
					}
					public void onFailure(String statusCode, String errorMsg) {
						CommonTools.showShortToast(self, errorMsg);
						dialogDel.dismiss();
					}
				};
				RequestParams params = new RequestParams();
				params.add("s_id", sId);
				params.add("captchas", etCaptchas.getText().toString());
				// 与绑定检查（isbanding3）同一个设备标识
				params.add("token", new DeviceUtil().getDeviceId(self));
				HttpClientUtil.asyncPost("http://www.server.example:8091/rest/session/video/smsset", params, new GenericResponseHandler(self,myhandler, true));
				// The countdown stops as soon as the code is submitted, without waiting for the
				// server's answer.
				if(timer!=null)
					timer.cancel();
			}
		});
		
		// Stops the timer when the dialog closes by any path, so ticks no longer update its views.
		dialogDel.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if(timer!=null)
					timer.cancel();
			}
		});
	}
	
	
	/**
	 * @param self
	 * @param datas
	 * @param listener
	 * @param mHandler
	 */
	public static void selectWatch(final Context self,final List<Map<String,Object>> datas,AdapterView.OnItemClickListener listener,final Handler mHandler) {
		// Watch picker. Each map in datas may hold "name", "serialnum", "seleted" and "id". Row
		// taps go to the caller's listener, and delete icons call deleteDevice.
		dialogDel = new Dialog(self, R.style.dialog);
		dialogDel.setContentView(R.layout.item_dialog_notitlte_3);
		ListView lvChilds = (ListView) dialogDel.findViewById(R.id.lvChilds);
		TextView tvTitle = (TextView) dialogDel.findViewById(R.id.tvTitle);
		tvTitle.setText("\u9009\u62e9\u5b9a\u4f4d\u76ee\u6807");
		
		BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				// A null list shows no rows; getView is then never called, so it can read datas
				// without checks.
				return datas==null?0:datas.size();
			}
			public Object getItem(int position) {
				return null;
			}
			public long getItemId(int position) {
				return 0;
			}
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = null;
				final ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					view = LayoutInflater.from(self).inflate(R.layout.list_item_watchinfo, null);
					holder.tvWatchName = (TextView) view.findViewById(R.id.tvWatchName);
					holder.tvImei = (TextView) view.findViewById(R.id.tvImei);
					holder.ivSeleted = (ImageView) view.findViewById(R.id.ivSeleted);
					holder.ivDel = (ImageView) view.findViewById(R.id.ivDel);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) convertView.getTag();
				}
				// The first row never shows the delete icon, so that entry cannot be removed from
				// here.
				if(position == 0){
					holder.ivDel.setVisibility(View.INVISIBLE);
				}else{
					holder.ivDel.setVisibility(View.VISIBLE);
				}
				if(datas.get(position).containsKey("name")&&datas.get(position).get("name")!=null)
					holder.tvWatchName.setText(datas.get(position).get("name").toString());
				if(datas.get(position).containsKey("serialnum")&&datas.get(position).get("serialnum")!=null)
					holder.tvImei.setText(datas.get(position).get("serialnum").toString());
				// A "seleted" value must be a non-null Boolean if the key is present; another type
				// fails the cast and a null fails unboxing.
				if(datas.get(position).containsKey("seleted")&&(Boolean) datas.get(position).get("seleted")){
					holder.ivSeleted.setImageResource(R.drawable.gps_reamltime);
				}else{
					holder.ivSeleted.setImageResource(R.drawable.gps_unreamltime);
				}
				// The listener is set again on every getView, so a recycled row deletes the entry
				// for its current position, not an earlier one.
				holder.ivDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(datas.get(position).containsKey("id")&&datas.get(position).get("id")!=null){
							// The picker closes before the delete request. The caller learns the
							// result through mHandler with arg1 6.
							dialogDel.dismiss();
							deleteDevice(self,datas.get(position).get("id").toString(),position,mHandler);
						}
					}
				});
				return view;
			}

			class ViewHolder {
				TextView tvWatchName,tvImei;
				ImageView  ivSeleted,ivDel;
			}
		};
		lvChilds.setAdapter(adapter);
		lvChilds.setOnItemClickListener(listener);
		dialogDel.show();
	}

	/**
	 * @param self
	 * @param sid
	 * @param orderno
	 * @param mHandler
	 */
	public static void bindWatch(final Context self, final String sid,final String orderno,final Handler mHandler) {
		// Collects an IMEI and a name, then calls bindDevice on confirm and closes at once. Fields
		// are not checked, so empty input is sent as empty strings.
		dialogDel = new Dialog(self, R.style.dialog);
		dialogDel.setContentView(R.layout.item_dialog_notitlte_6);
		final EditText etImei = (EditText) dialogDel.findViewById(R.id.etImei);
		final EditText etName = (EditText) dialogDel.findViewById(R.id.etName);
		dialogDel.show();
		Button btnConfirm = (Button) dialogDel.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) dialogDel.findViewById(R.id.btnCancel);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindDevice(self,sid, etImei.getText().toString(),etName.getText().toString(),orderno,mHandler);
				dialogDel.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialogDel != null && dialogDel.isShowing())
					dialogDel.dismiss();
			}
		});
		
	}
	
	

	/**
	 * @param self
	 * @param sid
	 * @param imei
	 * @param name
	 * @param orderno
	 * @param mHandler
	 */
	public static void bindDevice(final Context self, String sid,String imei, String name,String orderno,final Handler mHandler) {
		// Posts sid, imei, name, orderno and a fixed type of "520". Success sends mHandler a
		// message with arg1 5 and the response's data object. A null response or a request failure
		// shows a toast and sends nothing.
		LoadDatahandler myhandler = new LoadDatahandler() {
			public void onSuccess(PssGenericResponse pssResponse) {
				if(pssResponse==null){
					CommonTools.showShortToast(self,  "\u7ed1\u5b9a\u624b\u8868\u5931\u8d25");
					return;
				}
				Object status = pssResponse.getConcreteDataObject();
				Message msg = new Message();
				msg.arg1 = 5;
				msg.obj = status;
				mHandler.sendMessage(msg);
			}
			public void onFailure(String statusCode, String errorMsg) {
				CommonTools.showShortToast(self,  "\u7ed1\u5b9a\u624b\u8868\u5931\u8d25");
			}
		};
		RequestParams params = new RequestParams();
		params.add("sid", sid);
		params.add("imei", imei);
		params.add("name", name);
		params.add("orderno", orderno);
		params.add("type", "520");
		HttpClientUtil.asyncPost("http://www.server.example:8091/rest/gps/set/deviceinfo", params, new GenericResponseHandler(self,myhandler, true));
	}
	
	
	/**
	 * @param self
	 * @param id
	 * @param position
	 * @param mHandler
	 */
	private static void deleteDevice(final Context self, String id,final int position,final Handler mHandler) {
		// Success sends arg1 6 with the response data object and arg2 set to the list position, so
		// the caller can tell which entry was deleted. Failure shows only a toast.
		LoadDatahandler myhandler = new LoadDatahandler() {
			public void onSuccess(PssGenericResponse pssResponse) {
				Message msg = new Message();
				msg.arg1 = 6;
				msg.obj = pssResponse.getConcreteDataObject();
				msg.arg2 = position;
				mHandler.sendMessage(msg);
			}
			public void onFailure(String statusCode, String errorMsg) {
				CommonTools.showShortToast(self, "\u5220\u9664\u8bbe\u5907\u5931\u8d25");
			}
		};
		RequestParams params = new RequestParams();
		params.add("id", id);
		HttpClientUtil.asyncPost("http://www.server.example:8091/rest/gps/delete/device", params, new GenericResponseHandler(self,myhandler, true));
	}
	
	/**
	 * @param self
	 * @param imei 
	 * @param mHandler
	 * @param dad
	 * @param mom
	 * @param sos
	 */
	public static void setWatchPhone(final Context self, final String imei, final Handler mHandler,String dad,String mom,String sos) {
		// Prefills each number field only when the given value is non-empty. Confirm sends all
		// three fields, empty ones included, through bindPhoneNum for this imei and closes
		// immediately.
		dialogDel = new Dialog(self, R.style.dialog);
		dialogDel.setContentView(R.layout.item_dialog_notitlte_7);
		final EditText etDad = (EditText) dialogDel.findViewById(R.id.etDad);
		final EditText etMom = (EditText) dialogDel.findViewById(R.id.etMom);
		final EditText etSos = (EditText) dialogDel.findViewById(R.id.etSos);
		if(!StringUtils.isEmpty(dad))
			etDad.setText(dad);
		if(!StringUtils.isEmpty(mom))
			etMom.setText(mom);
		if(!StringUtils.isEmpty(sos))
			etSos.setText(sos);
		dialogDel.show();
		Button btnConfirm = (Button) dialogDel.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) dialogDel.findViewById(R.id.btnCancel);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindPhoneNum(self,etDad.getText().toString(), etMom.getText().toString(),etSos.getText().toString(),imei,mHandler);
				dialogDel.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialogDel != null && dialogDel.isShowing())
					dialogDel.dismiss();
			}
		});
	}

	/**
	 * @param self
	 * @param fphone
	 * @param mphone
	 * @param sosphone
	 * @param imei
	 * @param mHandler
	 */
	private static void bindPhoneNum(final Context self, final String fphone,
			String mphone, String sosphone, String imei,final Handler mHandler) {
		// Posts the IMEI with the father, mother and SOS numbers. Success sends mHandler arg1 7
		// with the response's data content. Failure shows a toast and sends no message, so the
		// caller is not told.
		LoadDatahandler myhandler = new LoadDatahandler() {
			public void onSuccess(PssGenericResponse pssResponse) {
				Message msg = new Message();
				msg.arg1 = 7;
				msg.obj = pssResponse.getDataContent();
				mHandler.sendMessage(msg);
			}
			public void onFailure(String statusCode, String errorMsg) {
				CommonTools.showShortToast(self, "\u8bbe\u7f6e\u7535\u8bdd\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
			}
		};
		RequestParams params = new RequestParams();
		params.add("imei", imei);
		params.add("fphone", fphone);
		params.add("mphone", mphone);
		params.add("sosphone", sosphone);
		HttpClientUtil.asyncPost("http://www.server.example:8091/rest/gps/set/phonenum", params, new GenericResponseHandler(self,myhandler, true));
	}
	
	
}
