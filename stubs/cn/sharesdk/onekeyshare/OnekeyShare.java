// Stand-in for ShareSDK, which is not served: sharing goes through Android's own chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

/** Hands the title, text and link to Android's ACTION_SEND chooser. */
public class OnekeyShare {
	private String title = "";
	private String text = "";
	private String url = "";

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Ignored here, as are the image, comment and site setters; ShareSDK's OnekeyShare passes them
	 * on to the share.
	 */
	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		Intent chooser = Intent.createChooser(send, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
