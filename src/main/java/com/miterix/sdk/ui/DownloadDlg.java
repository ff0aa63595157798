/*
 * Shows a progress dialog that downloads a file from the given URL into external storage on a
 * worker thread, then hands the saved file to the package installer. onCreate creates the handler,
 * inflates the layout by resource name and starts the download only when external storage is
 * mounted. The worker thread reports through the handler: what=1 carries the size downloaded so
 * far, and what=-1 reports a failure. When the bar reaches its maximum, the handler dismisses the
 * dialog and calls downComplete with mFilePath, which the worker set before the download began.
 */
package com.miterix.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.miterix.sdk.PhoenixSDK;
import com.miterix.sdk.network.DownloadProgressListener;
import com.miterix.sdk.network.Downloader;
import com.miterix.sdk.tools.MResource;
import com.miterix.sdk.tools.Tools;

import java.io.File;

public class DownloadDlg extends Dialog
{
	/**
	 * Created in onCreate before download() starts, so every message the worker thread sends has a
	 * target.
	 */
	private Handler handler = null;
	private ProgressBar downloadbar;
	private String mStrUpdateURL;
	private Activity mActivity;
	/**
	 * Written by the worker thread from the downloader before any progress is reported, and read
	 * by the handler once the bar is full.
	 */
	private String mFilePath;
	private String mStrPackageName;

	public DownloadDlg(Activity activity, String strURL)
	{
		super(activity);
		mActivity = activity;
		mStrUpdateURL = strURL;
	}

	public DownloadDlg(Activity activity, String strURL, int theme)
	{
		super(activity, theme);
		mActivity = activity;
		mStrUpdateURL = strURL;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must run before download(), because the worker thread sends to handler; a null handler
		// would throw inside the thread and no result would reach the screen.
		createHandler();

		// MResource resolves every layout, id and string name against this package name, so it is
		// read before any lookup.
		mStrPackageName = PhoenixSDK.getInstance(null).m_strPackageName;
		setContentView(MResource.getIdByName(mStrPackageName, "layout", "phoenix_sdk_download"));

		downloadbar = (ProgressBar) this.findViewById(MResource.getIdByName(mStrPackageName, "id", "downloadbar"));

		// Without mounted storage nothing is downloaded; only a toast is shown and the dialog is
		// left open.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) // 判断sdcard是否已挂载
		{
			File savedir = Environment.getExternalStorageDirectory();
			download(mStrUpdateURL, savedir);

		}
		else
		{
			String str = mActivity.getResources().getString(MResource.getIdByName(mStrPackageName, "string", "sdcarderror"));
			Tools.showToast(mActivity, str);
		}
	}

	private void createHandler()
	{
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					// size is the amount downloaded so far, compared with the maximum that the
					// worker set from the file size; for example, with a maximum of 1000, the
					// message with size 1000 triggers the toast, the dismissal and the install.
					case 1:
						int size = msg.getData().getInt("size");
						downloadbar.setProgress(size);
						if (downloadbar.getProgress() == downloadbar.getMax())
						{
							String str = mActivity.getResources()
									.getString(MResource.getIdByName(mStrPackageName, "string", "downloadSuccess"));
							Tools.showToast(mActivity, str);
							dismiss();

							downComplete(mFilePath);
						}
						break;
					// Sent from the worker's catch block.
					case -1:
						String strError = mActivity.getResources()
								.getString(MResource.getIdByName(mStrPackageName, "string", "downloadError"));
						Tools.showToast(mActivity, strError);

						dismiss();
						break;
				}
			}
		};
	}

	/**
	 * Downloader is given the activity, URL, target directory and 3, and runs off the UI thread so
	 * the dialog stays responsive.
	 */
	private void download(final String path, final File savedir)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// 调用文件下载
					Downloader loader = new Downloader(mActivity, path, savedir, 3);
					// The size and file path are taken before download() so the bar's maximum and
					// mFilePath are known before the first progress message.
					int length = loader.getFileSize();// 获取文件的大小
					mFilePath = loader.filePath;
					downloadbar.setMax(length);
					loader.download(new DownloadProgressListener()
					{
						@Override
						public void onDownloadSize(int size)
						{// 可以实时得到文件下载的长度
							// Each callback is turned into a what=1 message, so the bar is updated
							// on the handler's thread.
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}
					});
				}
				catch (Exception e)
				{
					// Any exception, whether from the size lookup or the download, becomes
					// what=-1; the handler does not read the "error" string.
					Message msg = new Message();
					msg.what = -1;
					msg.getData().putString("error", "下载失败");
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Opens the downloaded file with a VIEW intent carrying the APK MIME type; the log line
	 * records the name, length, readability and existence of the file for diagnosis.
	 */
	private void downComplete(String path)
	{
		PhoenixSDK.log("filePath : " + path);
		File file = new File(path);
		Intent intent = new Intent();

		PhoenixSDK.log("安装apk ：" + file.getName() + " : " + file.length() + "--" + file.getPath() + "--" + file.canRead() + "--" + file.exists());

		intent.setAction("android.intent.action.VIEW");
		// NEW_TASK makes the installer start in a task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory("android.intent.category.DEFAULT");

		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}
}
