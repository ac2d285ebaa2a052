package com.sohu.adsdk.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class SohuWebViewClient extends WebViewClient {

	@Override
	public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
		if (view != null && view.getContext() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			String message = "SSL证书错误.";
			switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
					message += "\n\n证书颁发机构不受信任.";
					break;
				case SslError.SSL_EXPIRED:
					message += "\n\n证书已过期.";
					break;
				case SslError.SSL_IDMISMATCH:
					message += "\n\n证书主机名不匹配.";
					break;
				case SslError.SSL_NOTYETVALID:
					message += "\n\n证书尚未生效.";
					break;
				default:
					message += "\n\n";
					break;
			}
			message += " 无法安全访问该页面.";

			// Show the error; the load is cancelled however the dialog closes
			builder.setTitle("");
			builder.setMessage(message);
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					handler.cancel();
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			handler.cancel();
		}
	}
}
