/*
 * Shows a feedback form (surname, a pair of title radio buttons, contact and message) and submits
 * it as URL-encoded query parameters of an HTTP GET on a worker thread. The confirm button runs
 * validate first, and only when every check passes does sendHttpGet show a modal progress dialog
 * and start the thread. The thread reports back only through handler: it posts the response status
 * code, or 0 on any exception. The handler then dismisses the dialog and picks the outcome from
 * that code. Reset refills the form, and cancel finishes the activity.
 */
package com.sh.gooooal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserAdviceActivity extends Activity {
	
	/**
	 * Created in sendHttpGet and dismissed by every branch of handler, so each submission's dialog
	 * is closed by the one message its thread sends.
	 */
	private ProgressDialog progressDialog;

	EditText lastName = null;
	RadioButton man = null;
	RadioButton woman = null;
	EditText phone = null;
	EditText advice = null;
	
	Button sure = null;
	Button reset = null;
	Button cancel = null;

	/**
	 * Built during field initialization on the main thread, so it is bound to the main looper and
	 * messages sent from the worker thread are handled on the UI thread. msg.what carries the HTTP
	 * status code, or 0 when the request threw.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// A status of 200 shows a success dialog whose confirm button finishes the activity,
			// so the form stays open until the user acknowledges it.
			case 200:
				progressDialog.dismiss();
		    	AlertDialog.Builder builder = new AlertDialog.Builder(UserAdviceActivity.this);
	            builder.setMessage("非常感谢您能对我们的产品提出宝贵意见，我们会更好的完善产品并让您有更好的体验。");
	            builder.setTitle("提交成功");
	            builder.setIcon(android.R.drawable.ic_dialog_info);
	            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	UserAdviceActivity.this.finish();
	                }
	            });
	            builder.create().show();
				break;
			case 500:
				progressDialog.dismiss();
				Toast.makeText(UserAdviceActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
				break;
			// Any other code, such as 404 or the 0 sent on exceptions, gives a generic failure
			// toast.
			default:
				progressDialog.dismiss();
				Toast.makeText(UserAdviceActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	private OnClickListener sureClickListener = new OnClickListener() {

		public void onClick(View v) {
			if (validate()) {
				sendHttpGet();
			}
		}

		private void sendHttpGet() {
			// The last two arguments make the dialog indeterminate and not cancelable, so the user
			// cannot resubmit until the handler dismisses it.
			progressDialog = ProgressDialog.show(UserAdviceActivity.this, "正在提交中。。。", "请等待。。", true, false);
			new Thread(){
				public void run() {
					DefaultHttpClient client = new DefaultHttpClient();
					// Fixed parameters come first, each ending with '&', so the encoded fields can
					// be appended directly after them.
					StringBuilder buf = new StringBuilder("http://app.feedback.example/advice.do?"
							+ "Type=0&"
							+ "projType=0&"
							+ "qq=&"
							+ "msn=&");
					try {
						buf.append("Customer_name=" + URLEncoder.encode(lastName.getText().toString(), "UTF-8") + "&");
						buf.append("Contact=" + URLEncoder.encode(phone.getText().toString(), "UTF-8") + "&");
						buf.append("Content=" + URLEncoder.encode(advice.getText().toString(), "UTF-8") + "&");
						// validate has already required one of the two radio buttons, so on this
						// path Customer_title is the final parameter (0 for man, 1 for woman) and
						// takes no trailing '&'.
						if (man.isChecked()) {
							buf.append("Customer_title=0");
						} else if (woman.isChecked()) {
							buf.append("Customer_title=1");
						}
						HttpGet get = new HttpGet(buf.toString());
						HttpResponse response = client.execute(get);
						// The status code is forwarded as it is, and the handler decides what it
						// means.
						handler.sendEmptyMessage(response.getStatusLine().getStatusCode());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					} finally {
						// Runs on success and failure alike, so the client created for this one
						// request releases its connections.
						client.getConnectionManager().shutdown();
					}
				};
			}.start();
		}

		// Checks the surname, the title, the contact and the message in that order, and reports
		// only the first problem. Each failing branch shows one toast, and the three text checks
		// also move focus to the empty field. A field holding only spaces passes, because only the
		// exact empty string fails.
		private boolean validate() {
			boolean result = false;
			String errorMsg = "";
			if ("".equals(lastName.getText().toString())) {
				errorMsg += "姓氏不能为空！\n";
				Toast.makeText(UserAdviceActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
				lastName.setFocusableInTouchMode(true);
				lastName.requestFocus();
			} else if (!man.isChecked() && !woman.isChecked()) {
				errorMsg += "请选择称谓！\n";
				Toast.makeText(UserAdviceActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
			} else if ("".equals(phone.getText().toString())) {
				errorMsg += "联系方式不能为空！\n";
				Toast.makeText(UserAdviceActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
				phone.setFocusableInTouchMode(true);
				phone.requestFocus();
			} else if ("".equals(advice.getText().toString())) {
				errorMsg += "投诉/建议不能为空！\n";
				Toast.makeText(UserAdviceActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
				advice.setFocusableInTouchMode(true);
				advice.requestFocus();
			} else {
				result = true;
			}
			return result;
		}

		
	};

	private OnClickListener resetClickListener = new OnClickListener() {

		public void onClick(View v) {
			lastName.setText("");
			phone.setText("");
			// Reset preselects the first title instead of clearing both buttons, so the title
			// check passes after a reset.
			man.setChecked(true);
			woman.setChecked(false);
			advice.setText("");
		}
	};

	private OnClickListener cancelClickListener = new OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_advice);

		lastName = (EditText) findViewById(R.id.last_name);
		man = (RadioButton) findViewById(R.id.man);
		woman = (RadioButton) findViewById(R.id.woman);
		phone = (EditText) findViewById(R.id.phone);
		advice = (EditText) findViewById(R.id.advice);
		sure = (Button) findViewById(R.id.sure);
		reset = (Button) findViewById(R.id.reset);
		cancel = (Button) findViewById(R.id.cancel);

		sure.setOnClickListener(sureClickListener);
		reset.setOnClickListener(resetClickListener);
		cancel.setOnClickListener(cancelClickListener);
		
		// Opens the form scrolled to its top.
		ScrollView advice_scroll = (ScrollView)findViewById(R.id.advice_scroll);
		advice_scroll.scrollTo(0, 0);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;// 屏幕宽度
		// On a screen exactly 320 pixels wide, the advice row and its scroll view are pinned to
		// 320 pixels tall. Other widths keep the layout's sizes.
		if (w == 320) {
			TableRow advice_scroll_row = (TableRow)findViewById(R.id.advice_scroll_row);
			advice_scroll_row.getLayoutParams().height = 320;
			advice_scroll.getLayoutParams().height = 320;
		}
	}
}
