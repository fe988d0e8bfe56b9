/*
 * Lists recommended apps with icon, tag image, name, size and a button that starts or cancels an
 * APK download, and reports progress through notifications. All rows share one download status and
 * one current app (info and installFile), so only one download runs at a time. A click goes
 * through ClickListener, which starts the download through the shared FileDownloadHelper or stops
 * it. mHandler, which is handed to that helper, turns numbered messages into list refreshes and
 * into progress, success or failure notifications, and resets the status.
 */
package com.elvirix.flowfree.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.po.AppRmdInfo;
import com.elvirix.flowfree.ui.AsyncImageView;
import com.elvirix.flowfree.util.FileDownloadHelper;
import com.elvirix.flowfree.util.FlowFreeUtil;
import com.elvirix.flowfree.util.Notifier;
import com.elvirix.flowfree.util.Utils;
import com.elvirix.flowfreetraffic.DBUtil;

import java.io.File;
import java.util.List;

public class MomentListAdapter extends BaseAdapter {

	private final static String TAG = MomentListAdapter.class.getSimpleName();
	// 上下文
	private Context context;
	// 应用数据集合
	private List<AppRmdInfo> list;
	// 下载工具实例
	private FileDownloadHelper mDownLoadHelper;
	// utils
	private Utils utils;
	private Notifier mNotifier;

	/**
	 * Set on each accepted click and read by getDownLoadIngAppName, so notifications carry the
	 * name of the app last clicked, not of the row being drawn.
	 */
	private AppRmdInfo info;
	private File installFile;
	private volatile boolean mIsStop = false;
	/**
	 * Adapter-wide, not per row: while it is STATUS_DOWNLOADING, no other row can start a
	 * download.
	 */
	private DownLoadStatus downLoadStatus;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param list
	 */
	public MomentListAdapter(Context context, List<AppRmdInfo> list) {

		this.list = list;
		this.context = context;

		// mHandler is a field initializer, and field initializers run before the constructor body,
		// so it is already non-null here.
		mDownLoadHelper = FileDownloadHelper.getInstance(mHandler);
		utils = Utils.getInstance(context);
		mNotifier = Notifier.getInstance(context);
		downLoadStatus = DownLoadStatus.STATUC_DEFAULT;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_moment_list, null);
			holder.appName = (TextView) convertView.findViewById(R.id.app_name);
			holder.appSize = (TextView) convertView.findViewById(R.id.app_size);
			holder.install = (TextView) convertView.findViewById(R.id.install);
			holder.icon = (AsyncImageView) convertView.findViewById(R.id.icon);
			holder.tag_icon = (AsyncImageView) convertView
					.findViewById(R.id.icon_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppRmdInfo info = list.get(position);

		holder.icon.setUrl(info.getIconUrl());
		Log.i(TAG, "iconUrl=" + info.getIconUrl());

		holder.tag_icon.setUrl(info.getAppTagUrl());

		holder.appName.setText(info.getAppName());
		holder.appSize.setText(info.getAppSize());
		// The button label comes from the helper's map of active download URLs, so a row whose APK
		// is downloading shows cancel and every other row shows install.
		if (mDownLoadHelper != null
				&& mDownLoadHelper.mDownloadUrls.containsKey(info.getApkUrl())) {
			holder.install.setText(R.string.cancel);
		} else {
			holder.install.setText(R.string.install);
		}
		holder.install.setOnClickListener(new ClickListener(info));
		return convertView;
	}

	static class ViewHolder {
		TextView appName;
		TextView appSize;
		AsyncImageView icon;
		AsyncImageView tag_icon;
		TextView install;
	}

	private class ClickListener implements View.OnClickListener {
		AppRmdInfo info;
		private String savePath;

		public ClickListener(AppRmdInfo info) {
			this.info = info;
			// Runs on every getView, since a new listener is built per bind; the save path is the
			// download directory joined with the file name taken from the APK URL.
			File file = utils.createDir();
			File filePath = new File(file,
					utils.getFileName(info.getApkUrl()));
			savePath = filePath.getAbsolutePath();
		}

		@Override
		public void onClick(View v) {
			// 正在下载别的应用：提示，不取消它，也不换掉它的通知名称和安装文件
			if (DownLoadStatus.STATUS_DOWNLOADING.equals(downLoadStatus)
					&& !mDownLoadHelper.mDownloadUrls.containsKey(info.getApkUrl())) {
				Toast.makeText(context, "还有任务未下载完成...", Toast.LENGTH_SHORT).show();
				return;
			}
			MomentListAdapter.this.info = info;
			installFile = new File(savePath);
			if (downLoadStatus.equals(DownLoadStatus.STATUC_DEFAULT)) {
				if (!FlowFreeUtil.isEnableNetWork(context)) {
					Toast.makeText(context, "请检查网络设置!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!FlowFreeUtil.isEnable2Sdcard()) {
					Toast.makeText(context, "请检测SD卡!", Toast.LENGTH_SHORT).show();
					return;
				}
				// Even in the default state, a URL still in the helper's map counts as an
				// unfinished download, so a new one is refused.
				if (mDownLoadHelper.mDownloadUrls.size() > 0) {
					Toast.makeText(context, "还有任务未下载完成...",
							Toast.LENGTH_SHORT).show();
					return;
				}
				mDownLoadHelper.newDownloadFile(info.getApkUrl(), savePath);
				downLoadStatus = DownLoadStatus.STATUS_DOWNLOADING;
				// Records a usage count keyed by a formatted string that includes the APK name.
				DBUtil.getInstance()
						.setContext(context)
						.updateStatisticsCount(
								utils.getFormattedStr(
										R.string.moment_download_button,
										new String[] { utils.getApkName(info.getApkUrl()) }), 0);
			} else if (DownLoadStatus.STATUS_DOWNLOADING
					.equals(downLoadStatus)) {
				// Reached only for the row whose own URL is downloading, because clicks from other
				// rows were turned away at the top.
				mDownLoadHelper.stop();
				downLoadStatus = DownLoadStatus.STATUC_DEFAULT;
				// Message 100 after 100 ms cancels the notification and refreshes the list so the
				// button text returns to install.
				mHandler.sendEmptyMessageDelayed(100, 100);
			}
		}
	}

	private enum DownLoadStatus {
		STATUC_DEFAULT,
		STATUS_DOWNLOADING
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Computed before the switch so every branch uses the name of the app last clicked, or
			// the app's own name when none was clicked.
			String downLoadAppName = getDownLoadIngAppName();
			switch (msg.what) {

			case 0:// 加载刷新
				notifyDataSetChanged();
				break;
			case 1:// 收到Download 进度通知

				// Bytes done (arg1) over total (arg2): 512 of 2048 gives 25. A zero total gives
				// infinity, which casts to the largest int and is clamped to 100 below.
				int percent = (int) (msg.arg1 * 1.0 / msg.arg2 * 100);
				if (percent > 100) {
					percent = 100;
				}
				mNotifier.notify(R.drawable.logo, downLoadAppName,
						String.valueOf(percent).concat("%"), msg.arg1,
						msg.arg2);

				break;
			case 2:// 下载成功通知
				mNotifier.notify(R.drawable.logo, downLoadAppName, "下载完成,点击安装",
						installFile);
				// Success and failure both return to the default state, so the next click can
				// start a new download.
				downLoadStatus = DownLoadStatus.STATUC_DEFAULT;
				break;
			case 3:// 下载失败
				mNotifier.notify(R.drawable.logo, downLoadAppName, "下载失败",
						installFile);
				downLoadStatus = DownLoadStatus.STATUC_DEFAULT;
				break;
			case 100:
				mNotifier.cancelNotify(R.string.about);
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	private String getDownLoadIngAppName() {
		String downLoadAppName = "";
		if (info != null) {
			downLoadAppName = info.getAppName();
		} else {
			downLoadAppName = context.getString(R.string.app_name);
		}
		return downLoadAppName;
	}

	/**
	 * Unlike HomeTrafficAdapter, replacing the data here refreshes the list at once.
	 */
	public void setData(List<AppRmdInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
