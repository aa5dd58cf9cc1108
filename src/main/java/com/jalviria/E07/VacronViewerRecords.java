/*
 * Lists the snapshot and video files saved by the app under a VacronPlayer folder in an expandable
 * list, where each file can be opened in another app, checked and deleted, and shows a sliding
 * banner for alarm records. On every resume the two file lists are rebuilt from their directories,
 * and a worker thread reads the alarm_data table into alarmData and child3. That thread then posts
 * to Msg01Handler, which refreshes the adapter on the UI thread. The adapter takes row text from
 * child1 and child2 and each checkbox state from the per-group delete lists, and the buttons edit
 * those same lists before the delete button acts on them. The showAlarmTip runnable re-posts
 * itself every two seconds until onPause removes it, and it drives a chain of animations whose
 * step is kept in currStatus.
 */
package com.jalviria.E07;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalviria.E07.util.DBService;
import com.jalviria.E07.util.ManageApplication;
import com.jalviria.E07.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VacronViewerRecords extends Activity {
	Button bDel;
	Button btnSelectAll;
	Button btnUnSelectAll;
	ExpandableListView elvRecords;
	Bundle bundle;
	/**
	 * Group header maps keyed "group"; position i here pairs with childs.get(i), so the two lists
	 * must stay the same length and in the same order.
	 */
	List<Map<String, String>> groups;
	/**
	 * Snapshot rows keyed "child" with the bare filename; the adapter holds this same list object
	 * through childs, so initChildDataList refills it in place and notifyDataSetChanged is enough
	 * to redraw.
	 */
	List<Map<String, String>> child1;
	List<Map<String, String>> child2;
	List<Map<String, String>> child3;
	List<List<Map<String, String>>> childs;
	/**
	 * Set once in onCreate and read by initChildDataList on every resume and after a delete.
	 */
	String dir_path_snapshots;
	String dir_path_videos;
	/**
	 * Filenames checked in the snapshot group; rows look up their check state by title text, so a
	 * recycled row shows the right state for whatever file it now holds.
	 */
	List<String> deleteListSanpshots;
	List<String> deleteListVideos;
	/**
	 * Positions of alarm rows stored as decimal strings; deleteAlarmListData parses them back and
	 * uses them as indexes into alarmData.
	 */
	List<String> deleteListAlarms;
	ExpandableAdapter viewAdapter;
	Map<String, String> group1;
	Map<String, String> group2;
	Map<String, String> group3;
	int oriDelButtonHeight = 0;

	/**
	 * One map per alarm_data row, newest first, filled by AlarmListData and read by
	 * deleteAlarmListData by position.
	 */
	ArrayList<HashMap<String, String>> alarmData = new ArrayList<HashMap<String, String>>();

	private int time;
	private LinearLayout layout;

	private Activity mActivity;
	private TextView tip;
	/**
	 * Step of the banner animation chain: 0 while sliding in, then 1 hold, 2 slide out, 3 cleared.
	 */
	private int currStatus = 0;

	/**
	 * Created on the thread that builds the activity, so showAlarmTip and its postDelayed calls
	 * run on the UI thread.
	 */
	Handler mhandler01 = new Handler();
	/**
	 * Filled by Util.initAlarmListData for the banner only; kept apart from alarmData, which backs
	 * the list and deletion.
	 */
	ArrayList<HashMap<String, String>> alarmDatas = new ArrayList<HashMap<String, String>>();
	/**
	 * Index into alarmDatas of the alarm now in the banner; -1 until the first one is shown.
	 */
	int currDisplayPos = -1;

	/**
	 * True from the moment a banner starts sliding in until step 3 clears it, so the two-second
	 * poll does not start a second banner on top of it.
	 */
	boolean pushMsgIsRunning = false;
	
	/**
	 * Saved by onPause and used by Msg01Handler to re-expand group 2 once fresh alarm rows arrive.
	 */
	boolean isExpandAlarmList = false;

	String push = "";
	
	private ManageApplication application = null;
	
	/**
	 * Set just before a viewer app is launched so that onStop leaves the network in place;
	 * onResume clears it again.
	 */
	boolean isRunplayVideo = false;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application = (ManageApplication)getApplication();

		setContentView(R.layout.records);
		// With no extras, bundle is null and the call below throws, so the catch leaves push at
		// "".
		bundle = this.getIntent().getExtras();
		try {
			push = (String) bundle.getSerializable("PUSH");
		} catch (Exception e) {

		}

		mActivity = this;
		layout = (LinearLayout) findViewById(R.id.layoutRecords);
		tip = (TextView) findViewById(R.id.tvRecordListAlarmMsg);
		tip.setTextColor(Color.WHITE);

		elvRecords = (ExpandableListView) findViewById(R.id.expandableListView1);
		bDel = (Button) findViewById(R.id.buttonDelete);
		btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
		btnUnSelectAll = (Button) findViewById(R.id.btnUnselectAll);

		try {
			groups = new ArrayList<Map<String, String>>();

			group1 = new HashMap<String, String>();
			group1.put("group", this.getResources().getString(R.string.text_snapshots));

			group2 = new HashMap<String, String>();
			group2.put("group", this.getResources().getString(R.string.text_videos));

			group3 = new HashMap<String, String>();

			groups.add(group1);
			groups.add(group2);

			child1 = new ArrayList<Map<String, String>>();
			// 擷取圖像所在的路徑
			dir_path_snapshots = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/VacronPlayer/snapshots";

			child2 = new ArrayList<Map<String, String>>();
			// The alarm rows are read into child3; no group shows them.
			child3 = new ArrayList<Map<String, String>>();
			dir_path_videos = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/VacronPlayer/videos";

			// Above Android 10 the folders live under the public Downloads directory instead of
			// the storage root; getChildView, handleChildItemClick and the delete handler repeat
			// this same choice and must stay in step with it.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
				dir_path_snapshots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ "/VacronPlayer/snapshots";
				dir_path_videos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ "/VacronPlayer/videos";
			}

			childs = new ArrayList<List<Map<String, String>>>();
			childs.add(child1);
			childs.add(child2);

			// The adapter keeps references to groups and childs, not copies, so later edits to
			// child1 and child2 show up after notifyDataSetChanged.
			viewAdapter = new ExpandableAdapter(this, groups, childs);

			elvRecords.setAdapter(viewAdapter);

			// The extra is read as a serializable; if it is absent, push is "" or null and the group
			// is not expanded. The list holds no alarm group (index 2) to expand.
			if ("Y".equals(push) && groups.size() > 2) {
				elvRecords.expandGroup(2);
			}

			// These lists must exist before the first row is bound in onResume, because
			// getChildView calls contains on them for every row.
			deleteListSanpshots = new ArrayList<String>();
			deleteListVideos = new ArrayList<String>();
			deleteListAlarms = new ArrayList<String>();

		} catch (Exception e) {
			e.getStackTrace();
		}

		// Runs after the views are found; the listeners it installs read the fields set above.
		ButtonSetting();
	}

	/**
	 * Caches a child row's views and its last bound positions, so a recycled row needs no new
	 * findViewById calls and its checkbox listener knows which group it belongs to.
	 */
	static class ViewHolder {
		public ImageView img;
		public TextView title;
		public CheckBox chkbox;
		public String childPOS;
		public String groupPOS;
	}

	/**
	 * Serves the two groups from the shared lists; child rows read child1 and child2 directly by
	 * group index rather than through its own childs field.
	 */
	class ExpandableAdapter extends BaseExpandableListAdapter {
		private Context context;
		List<Map<String, String>> groups;
		List<List<Map<String, String>>> childs;

	    public ExpandableAdapter(Context context,	List<Map<String, String>> groups,
				List<List<Map<String, String>>> childs) {
			this.groups=groups;
			this.childs=childs;
			this.context=context;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childs.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions and hasStableIds returns false, so the list does not rely on
			// ids to keep row state across data changes.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A view is inflated only when the list has none to recycle; a recycled view brings
			// its ViewHolder back through its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.child, null);
				holder = new ViewHolder();
				holder.img = (ImageView)convertView.findViewById(R.id.child_iv);
				holder.title = (TextView)convertView.findViewById(R.id.child_tv);
				holder.chkbox = (CheckBox)convertView.findViewById(R.id.child_cb);
				// The checkbox carries the holder as its tag so its click handler can reach the
				// row's title and group.
				holder.chkbox.setTag(holder);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			if (groupPosition==0) {
				String getTitle = child1.get(childPosition).get("child");
				holder.title.setText(getTitle);
				holder.childPOS = String.valueOf(childPosition);
				holder.groupPOS = String.valueOf(groupPosition);
				// The check state is rebuilt from the delete list on every bind, because a
				// recycled checkbox would otherwise keep the tick of the row it showed before.
				holder.chkbox.setChecked(deleteListSanpshots.contains(holder.title.getText().toString()));
			} else if (groupPosition==1) {
				String getTitle = child2.get(childPosition).get("child");
				holder.title.setText(getTitle);
				holder.childPOS = String.valueOf(childPosition);
				holder.groupPOS = String.valueOf(groupPosition);
				holder.chkbox.setChecked(deleteListVideos.contains(holder.title.getText().toString()));
			}

			// The listener is installed again on every bind but reads groupPOS and the title from
			// the holder when clicked, so it always acts on the file the row shows now.
			holder.chkbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ViewHolder holder=(ViewHolder)v.getTag();
					// The click has already toggled the box, so isChecked gives the new state:
					// checked adds the filename to the group's list, unchecked removes one copy of
					// it.
					if (holder.chkbox.isChecked()){
						if (Integer.valueOf(holder.groupPOS) == 0){
							deleteListSanpshots.add(holder.title.getText().toString());
						} else if (Integer.valueOf(holder.groupPOS) == 1){
							deleteListVideos.add(holder.title.getText().toString());
						}
					} else {
						if (Integer.valueOf(holder.groupPOS) == 0){
							deleteListSanpshots.remove(holder.title.getText().toString());
						} else if (Integer.valueOf(holder.groupPOS) == 1){
							deleteListVideos.remove(holder.title.getText().toString());
						}
					}
				}
			});

			// Positions are stored as strings on the image and title tags so their click handlers
			// open the row bound last, not the one the view was first made for.
			String[] position = new String[2];
			position[0] = String.valueOf(groupPosition);
			position[1] = String.valueOf(childPosition);

			holder.img.setTag(position);
			holder.title.setTag(position);
			holder.img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String[] pos = (String[]) v.getTag();
					int groupPos = Integer.valueOf(pos[0]);
					int childPos = Integer.valueOf(pos[1]);
					handleChildItemClick(groupPos, childPos);
				}
			});

			holder.title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String[] pos = (String[]) v.getTag();
					int groupPos = Integer.valueOf(pos[0]);
					int childPos = Integer.valueOf(pos[1]);
					handleChildItemClick(groupPos, childPos);
				}
			});

			// Thumbnails are decoded on the UI thread during each bind, and any failure only logs,
			// leaving the row's image as it was.
			try {
				if (groupPosition==0) {
					String dir_path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/VacronPlayer/snapshots";
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
						dir_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ "/VacronPlayer/snapshots";
					}

					File f = new File(dir_path);
					File file = new File(f, holder.title.getText().toString());

					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes a reduced copy of the image to keep memory low in a scrolling list.
					options.inSampleSize = 5;

		            Bitmap bm = (BitmapFactory.decodeFile(file.getPath(),options));
		            holder.img.setImageBitmap(bm);
				} else if (groupPosition == 1 ){
					String dir_path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/VacronPlayer/videos";
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
						dir_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ "/VacronPlayer/videos";
					}
					File f = new File(dir_path);
					File videoSelect = new File(f, holder.title.getText().toString());

					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoSelect.getPath(), 1);
					if (bitmap != null){
						// Scales the frame to 280 by 180 pixels and recycles the full-size frame,
						// since only the scaled copy is kept.
						Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 280, 180);//set video_img Show Size
						bitmap.recycle();
						holder.img.setImageBitmap(thumbnail);
					} else {
						// No frame could be taken from the file, so the row falls back to a 45 by
						// 45 pixel play icon.
						holder.img.setLayoutParams(new LinearLayout.LayoutParams(45, 45));
						holder.img.setImageDrawable(getResources().getDrawable(R.drawable.play));
					}
				}
			} catch (Exception e) {
				Log.i("TAG", "A001~~");
				e.getStackTrace();
	        }
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childs.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
		    return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			String title=groups.get(groupPosition).get("group");

			// A new header view is inflated on every call and convertView is not reused.
			LinearLayout ll=(LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.group,null);
			TextView tv=(TextView)ll.findViewById(R.id.group_tv);
			tv.setText(title);

			return ll;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Opens the file behind a child row in whichever app handles ACTION_VIEW for its type. Groups
	 * other than 0 and 1 do nothing, and a missing viewer or a bad path is swallowed by the catch.
	 */
	private void handleChildItemClick(int groupPos, int childPos) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);

			if (groupPos == 0) {
				String selectedFilename = child1.get(childPos).get("child");

				String dir_path = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/VacronPlayer/snapshots";
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
					dir_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ "/VacronPlayer/snapshots";
				}
				File directory = new File(dir_path);

				File file = new File(directory, selectedFilename);
				// From Android 7 a file URI handed to another app throws, so the file goes out as
				// a content URI from the FileProvider whose authority is the package name plus
				// ".provider", with a read grant attached.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
					intent.setDataAndType(photoURI, "image/png");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					intent.setDataAndType(Uri.fromFile(file), "image/png");
				}
				// Set before startActivity, because this activity's onStop runs as the viewer
				// opens and must not drop the network then.
				isRunplayVideo = true;
				startActivity(intent);
			} else if (groupPos == 1) {
				String selectedFilename = child2.get(childPos).get("child");
				String dir_path = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/VacronPlayer/videos";

				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
					dir_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ "/VacronPlayer/videos";
				}
				File f = new File(dir_path);
				File videoSelect = new File(f, selectedFilename);
				// Videos always go through the FileProvider, whatever the Android version.
				intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", videoSelect),
						"video/mp4");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				isRunplayVideo = true;
				startActivity(intent);
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	// Lists the files of the directory, skipping .h264 files
	private void initChildDataList(List<Map<String, String>> childItem, String path_dir) {
		try {
			// The list is cleared first, so if the directory cannot be read it comes out empty
			// rather than holding old names.
			childItem.clear();
			File dir = new File(path_dir);
			File[] files = dir.listFiles();
			for (File f : files) {
				if (f.isFile()) {
					String filename=f.getName();

					// Compares the last five characters, for example "cam1.h264" gives ".h264" and
					// is skipped, while "clip2.mp4" gives "2.mp4" and is listed.
					String fileExtension = filename.substring(filename.length() - 5, filename.length());
					if(fileExtension.equals(".h264")){
						continue;
					} else {
						Map<String, String> curData = new HashMap<String, String>();
						curData.put("child", filename);
						childItem.add(curData);
					}
				}
			}
		} catch(Exception e) {
			e.getStackTrace();
		}
	}

	@Override
	public void onStop() {
		// Reports this activity as no longer visible before asking whether any activity of the app
		// is still alive.
		application.addActivityStatus(this, false);
		
		// The Wi-Fi network is removed only when no activity of the app is alive and this stop was
		// not caused by opening a file viewer.
		if( !application.isAllActivityAlive() && !isRunplayVideo) {
			Util.removeWiFiNetwork(this);
		}
		
		super.onStop();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Marks this activity as alive again, undoing the status set in onStop.
		application.addActivityStatus(this, true);
		
		// Both file lists are rebuilt on each resume, so files added or removed while the activity
		// was away show up here.
		this.initChildDataList(child1, dir_path_snapshots);
		this.initChildDataList(child2, dir_path_videos);

		// Alarm rows are read from the database off the UI thread, and the adapter is refreshed
		// only when Msg01Handler gets the result.
		new updateListData().start();

		// Starts the banner loop shortly after resume; showAlarmTip keeps re-posting itself from
		// then on.
		mhandler01.postDelayed(showAlarmTip, 50);
		Util.deleteTmpH264File();
		
		// Cleared last, so a stop that later comes from leaving the app again can remove the
		// network.
		isRunplayVideo = false;
	}

	@Override
	public void onPause()
	{
		// Stops the banner loop so it does not keep polling while the activity is hidden; onResume
		// starts it again.
		mhandler01.removeCallbacks(showAlarmTip);

		// Records whether the alarm group was open so it can be re-expanded after the next reload.
		if (elvRecords.isGroupExpanded(2)) {
			elvRecords.collapseGroup(2);
			isExpandAlarmList = true;
		} else {
			isExpandAlarmList = false;
		}
		super.onPause();
	}

	/* SQL to Query. */
	private void AlarmListData(ArrayList<HashMap<String, String>> alarmData, List<Map<String, String>> childItem) {
		String reason;
		String channel;
		String event_time;
		String ip;
		String device_type;
		String streamport = "";
		String acc = "";
		String pwd = "";
		String name = "";
		String strEventNum = "";
		String strIsRead = "";

		// Loads every alarm_data row, newest first, into alarmData and adds a display text for
		// each row to childItem. It runs on the updateListData thread and, after a delete, on the
		// UI thread.
		alarmData.clear();

		DBService db = new DBService(this);

		String sql = " select ip_address, event_time, device_type, channel, event_num, reason, stream_port, account, password, is_read"
				   + "    from alarm_data "
				   + "  order by event_time desc";

		String[] str_sql = {};
		// The query has no placeholders, so an empty argument array is passed.
		Cursor cursor = db.executeQuery(sql, str_sql);

		// An empty table skips the loop, but the cursor and the database are still closed below.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				reason = cursor.getString(cursor.getColumnIndex("reason"));
				channel = cursor.getString(cursor.getColumnIndex("channel"));
				event_time = cursor.getString(cursor.getColumnIndex("event_time"));
				ip = cursor.getString(cursor.getColumnIndex("ip_address"));
				device_type = cursor.getString(cursor.getColumnIndex("device_type"));
				streamport = cursor.getString(cursor.getColumnIndex("stream_port"));
				acc = cursor.getString(cursor.getColumnIndex("account"));
				pwd = cursor.getString(cursor.getColumnIndex("password"));
				strEventNum = cursor.getString(cursor.getColumnIndex("event_num"));
				strIsRead = cursor.getString(cursor.getColumnIndex("is_read"));

				name = "";
				try
				{
					// Device name lookup may fail; the row is still added, with an empty name.
					name = Util.searchDeviceName(this, ip, streamport);
				} catch (Exception e) {}


				HashMap<String, String> curData = new HashMap<String, String>();
				curData.put("ADDRESS", ip);
				curData.put("REASON", reason);
				curData.put("CHANNEL", channel);
				curData.put("TIME", event_time);
				curData.put("DEVICE_TYPE", device_type);
				curData.put("STREAMPORT", streamport);
				curData.put("ACCOUNT", acc);
				curData.put("PASSWORD", pwd);
				curData.put("NAME", name);
				curData.put("EVENTNUM", strEventNum);
				curData.put("IS_READ", strIsRead);
				alarmData.add(curData);

				Map<String, String> curData2 = new HashMap<String, String>();
				// The channel is stored zero-based and shown one-based, with an empty value read
				// as 0: "" shows "CH 1" and "3" shows "CH 4".
				curData2.put("child", getResources().getString(R.string.host) + ": " + curData.get("NAME") + ","
						+ getResources().getString(R.string.list_channel) + " CH " + (Integer.valueOf(curData.get("CHANNEL").equals("") ? "0" : curData.get("CHANNEL")) + 1) + "\n"
						+ getResources().getString(R.string.PlayBackAlarmEventTimeTitle) + " " + curData.get("TIME") + "\n"
						+ getResources().getString(R.string.PlayBackAlarmReasonTitle) + " " + curData.get("REASON"));

				childItem.add(curData2);

				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
	}

	private void playBackVideo(HashMap<String, String> item){
		SimpleDateFormat sdformat = new SimpleDateFormat();
		sdformat.applyPattern("yyyy-MM-dd HH:mm:ss");

		try {
			String start = "";
			if (item.get("DEVICE_TYPE").equals("4")) {
				Date d1 = sdformat.parse(item.get("TIME"));
				Calendar c1 = Calendar.getInstance();
				c1.setTime(d1);
				c1.add(Calendar.SECOND, -5);
				c1.set(Calendar.SECOND, 0);
				d1 = c1.getTime();
				start = new String(sdformat.format(d1));
			} else {
				Date d1 = sdformat.parse(item.get("TIME"));
				Calendar c1 = Calendar.getInstance();
				c1.setTime(d1);
				c1.add(Calendar.SECOND, -5);
				d1 = c1.getTime();
				start = new String(sdformat.format(d1));
			}

			Date d2 = sdformat.parse(item.get("TIME"));
			Calendar c2 = Calendar.getInstance();
			c2.setTime(d2);
			c2.add(Calendar.SECOND, (25));
			d2 = c2.getTime();
			String end = new String(sdformat.format(d2));

			Intent intent = new Intent(VacronViewerRecords.this, VacronViewerPlayBack.class);
			intent.putExtra("StartDatTime", start);
			intent.putExtra("EndDatTime", end);
			intent.putExtra("IPAddress", item.get("ADDRESS"));
			intent.putExtra("Stream_Port", item.get("STREAMPORT"));
			intent.putExtra("Account", item.get("ACCOUNT"));
			intent.putExtra("Password", item.get("PASSWORD"));
			intent.putExtra("Channel", item.get("CHANNEL"));
			intent.putExtra("deviceName", item.get("NAME"));
			intent.putExtra("deviceType", item.get("DEVICE_TYPE"));
			startActivity(intent);
		} catch (Exception e) {
			Log.e("TAG", "playBackVideo:" + e.getMessage());
		}
	}

	/* SQL to Query. */
	private void deleteAlarmListData(ArrayList<HashMap<String, String>> alarmData, List<String> checkDelListAlarms) {
		DBService db = new DBService(this);

		// Each stored position picks a row from alarmData, and the delete matches the table row by
		// address, event time, stream port and channel, so every record sharing those four values
		// is removed too.
		for (int i=0; i < checkDelListAlarms.size(); i++) {
			int j = Integer.valueOf(checkDelListAlarms.get(i));
			HashMap<String, String> map = alarmData.get(j);
			String ip_address = map.get("ADDRESS");
			String channel = map.get("CHANNEL");
			String time = map.get("TIME");
			String stream_port = map.get("STREAMPORT");

			String sql = " delete from alarm_data "
					   + "  where ip_address = ? "
					   + "     and event_time = ? "
					   + "     and stream_port = ? "
					   + "    and channel = ?     ";

			String[] str_sql = { ip_address, time, stream_port, channel };
			db.executeUpdate(sql, str_sql);
		}
		db.close();
	}

	/**
	 * Worker thread: reloads the alarm rows into alarmData and child3, then sends what = 1 to
	 * Msg01Handler so the views are touched only on the UI thread.
	 */
	public class updateListData extends Thread {
		public void run() {
			AlarmListData(alarmData, child3);
			Message message01 = new Message();
			message01.what = 1;
			Msg01Handler.sendMessage(message01);
		}
	}

	/**
	 * Created with the activity, so it runs on the UI thread; that is where the adapter may be
	 * told that the lists changed.
	 */
	private Handler Msg01Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what ==1)
			{
				viewAdapter.notifyDataSetChanged();
				// Restores the alarm group to the open state that onPause recorded.
				if (isExpandAlarmList) {
					elvRecords.expandGroup(2);
				}
			}
		}
	};

	/* Animation of the alarm message. */
	private Runnable showAlarmTip = new Runnable() {
		@Override
		public void run() {
			/* Draw alarmMsg. */
			if (pushMsgIsRunning == false) {
				// Reloads the banner's alarm list on each poll, but only while no banner is
				// running.
				Util.initAlarmListData(VacronViewerRecords.this, alarmDatas);

				if (alarmDatas.size() > 0) {
					pushMsgIsRunning = true;

					// Steps through the alarms in a loop: with three alarms the position goes -1,
					// 0, 1, 2, 0, 1 and so on.
					if (currDisplayPos == -1)
						currDisplayPos = 0;
					else if (currDisplayPos >= alarmDatas.size() - 1)
						currDisplayPos = 0;
					else
						currDisplayPos++;

					HashMap<String, String> map = alarmDatas
							.get(currDisplayPos);
					tip.setText(getResources().getString(R.string.host) + ": "
							+ map.get("NAME") + ", "
							+ getResources().getString(R.string.PlayBackAlarmEventTimeTitle) + " "
							+ map.get("TIME")
							+ ",CH "
							+ (Integer.valueOf(map.get("CHANNEL").equals("") ? "0"	: map.get("CHANNEL")) + 1)
							+ " \n"
							+ getResources().getString(R.string.PlayBackAlarmReasonTitle) + " "
							+ map.get("REASON"));
					// Resets the step to 0 before the slide-in, so the animation-end handler goes
					// on to 1, 2 and 3 in that order.
					currStatus = 0;
					time = 1000;
					moveTip(0, 68, 0, 0);
				}
			}

			// Re-posts itself every two seconds whether or not a banner started; onPause is what
			// ends the loop.
			mhandler01.postDelayed(showAlarmTip, 2000);
			System.gc();
		}
	};

	private void updateCurrStatus() {// 對訊息動作的狀態做循環
		// Trace: 0 becomes 1, 1 becomes 2 and 2 becomes 3; no animation runs after step 3, and the
		// next banner resets the step to 0.
		if (currStatus < 3)
			currStatus++;
		else
			currStatus = 1;
	}

	/**
	 * The arguments are given as start X, start Y, end X, end Y but passed to TranslateAnimation
	 * as from X, to X, from Y, to Y; (0, 68, 0, 0) slides up 68 pixels into place, (0, 0, 0, 68)
	 * slides down out of view and all zeros only holds still.
	 */
	private void moveTip(int startX, int startY, int endX, int endY) {
		TranslateAnimation translateAnimation = new TranslateAnimation(startX,
				endX, startY, endY);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {// 動畫開始 處理輸出文字背景色

				tip.setBackgroundColor(Color.RED);

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {// 動畫結束，值為1:訊息停留，值為2:tip移出，值為3:將tip設定為不顯示。
				// Each animation end starts the next step using the duration set in time just
				// before moveTip is called.
				updateCurrStatus();
				switch (currStatus) {
				case 1:// 訊息停留時間
					time = 3000;
					// A motionless animation used as a three-second pause that shows the message.
					moveTip(0, 0, 0, 0);
					break;
				case 2:
					time = 1000;
					moveTip(0, 0, 0, 68);
					if (alarmDatas.size() > 0) {
						HashMap<String, String> map = alarmDatas.get(currDisplayPos);
						// Marks the shown alarm as displayed while the banner slides out.
						Util.updateIsDisplayField(VacronViewerRecords.this, map.get("ADDRESS"), map.get("TIME"), map.get("CHANNEL"), map.get("STREAMPORT"));
					}
					break;
				case 3:
					tip.setText("");
					tip.setBackgroundColor(Color.TRANSPARENT);
					// Releasing the flag lets the next two-second poll start a new banner.
					pushMsgIsRunning = false;
					break;

				}
			}
		});

		translateAnimation.setDuration(time);
		tip.startAnimation(translateAnimation);
	}

	private void ButtonSetting() {
		// Tapping the banner marks the shown alarm as read, then opens playback around its time
		// when Util.checkPushVideoPlayBack allows it, or repeats the text in a toast otherwise.
		tip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (alarmDatas.size() > 0) {
					HashMap<String, String> map = alarmDatas.get(currDisplayPos);
	
					Util.updateIsReadField(VacronViewerRecords.this, map.get("ADDRESS"), map.get("TIME"), map.get("CHANNEL"), map.get("STREAMPORT"));

					if (Util.checkPushVideoPlayBack(map.get("DEVICE_TYPE"), map.get("EVENTNUM"))) {
	
						SimpleDateFormat sdformat = new SimpleDateFormat();
						sdformat.applyPattern("yyyy-MM-dd HH:mm:ss");
						try
						{
							Date d1 = sdformat.parse(map.get("TIME"));
							Calendar c1 = Calendar.getInstance();
							c1.setTime(d1);
							// Playback runs from 8 seconds before to 25 seconds after the event:
							// an alarm at 10:00:03 gives 09:59:55 to 10:00:28.
							c1.add(Calendar.SECOND, (-8));
							d1 = c1.getTime();
							String returnTime = sdformat.format(d1);
							String start = new String(returnTime);
	
							Date d2 = sdformat.parse(map.get("TIME"));
							Calendar c2 = Calendar.getInstance();
							c2.setTime(d2);
							c2.add(Calendar.SECOND, (25));
							d2 = c2.getTime();
							returnTime = sdformat.format(d2);
							String end = new String(returnTime);
	
							Intent intent = new Intent(VacronViewerRecords.this, VacronViewerPlayBack.class);
							intent.putExtra("StartDatTime", start);
							intent.putExtra("EndDatTime", end);
							intent.putExtra("IPAddress", map.get("ADDRESS"));
							intent.putExtra("Stream_Port", map.get("STREAMPORT"));
							intent.putExtra("Account", map.get("ACCOUNT"));
							intent.putExtra("Password", map.get("PASSWORD"));
							intent.putExtra("Channel", map.get("CHANNEL"));
							intent.putExtra("deviceName", map.get("NAME"));
							intent.putExtra("deviceType", map.get("DEVICE_TYPE"));
							startActivity(intent);
						} catch (Exception e) {
							Log.e("TAG", "playBackVideo:" + e.getMessage());
						}
					} else {
						Toast.makeText(VacronViewerRecords.this, tip.getText(),  Toast.LENGTH_LONG).show();
					}
				}
			}
		});


		// Tap to go check file
		elvRecords
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent, View v, int groupPos,
							int childPos, long id) {
						handleChildItemClick(groupPos, childPos);
						// Returning false leaves the click unconsumed by this listener.
						return false;
					}
				});


		// Button: delete
		bDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The confirmation dialog is shown only when at least one item is checked.
				if (deleteListSanpshots.size() > 0
						|| deleteListVideos.size() > 0
						|| deleteListAlarms.size() > 0) {

					new AlertDialog.Builder(VacronViewerRecords.this)
						.setCancelable(false)
						.setTitle(getResources().getString(R.string.Alert_Title_Msg))
						.setMessage(getResources().getString(R.string.Alert_Title_DeleteALL_Msg))
						.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									String sdCardState = android.os.Environment
											.getExternalStorageState();
									// Nothing is deleted unless external storage is mounted;
									// otherwise the checked items stay as they are and a toast is
									// shown.
									if (sdCardState
											.equals(android.os.Environment.MEDIA_MOUNTED)) {// 有SD卡才刪除

										for (String file : deleteListSanpshots) {
											try {
												// 擷取圖像所在的路徑
												String dir_path = Environment.getExternalStorageDirectory().getAbsolutePath()
														+ "/VacronPlayer/snapshots";
												if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
													dir_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ "/VacronPlayer/snapshots";
												}
												File f = new File(dir_path);
	
												// 設置檔案名
												File selectedFile = new File(f, file);
												// The result of delete is ignored, so a file that
												// cannot be removed simply stays and shows up again
												// when the list is rebuilt below.
												selectedFile.delete();
											} catch (Exception e) {
											}
										}
										// The selection is cleared even for files that failed to
										// delete.
										deleteListSanpshots.clear();

										for (String file : deleteListVideos) {
											try {
												// 擷取影片所在的路徑
												String dir_path = Environment.getExternalStorageDirectory().getAbsolutePath()
														+ "/VacronPlayer/videos";
	
												if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
													dir_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ "/VacronPlayer/videos";
												}
												File f = new File(dir_path);
	
												// 設置檔案名
												File selectedFile = new File(f, file);
												selectedFile.delete();
											} catch (Exception e) {
											}
										}
										deleteListVideos.clear();

										// Alarm rows must be deleted before alarmData is reloaded,
										// because the stored positions index the current
										// alarmData.
										deleteAlarmListData(alarmData, deleteListAlarms);
										deleteListAlarms.clear();
										initChildDataList(child1, dir_path_snapshots);
										initChildDataList(child2, dir_path_videos);
										// Reloads synchronously here on the UI thread, unlike
										// onResume, so the list is current before
										// notifyDataSetChanged.
										AlarmListData(alarmData, child3);
										viewAdapter.notifyDataSetChanged();
									}else
									{
										Toast.makeText(mActivity, "Please insert the SD card!",Toast.LENGTH_LONG).show();
									}
								}
							})
						.setNegativeButton(getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								})
						.show();
				}
			}
		});

		// Button: selectAll
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 判斷此3項群組是否有被展開
				if (elvRecords.isGroupExpanded(0)) {
					// 清空已選取資料內容
					deleteListSanpshots.clear();

					// 若有展開則把裡面項目的值加入到累計陣列中
					for (int i = 0; i < child1.size(); i++) {
						deleteListSanpshots.add(child1.get(i).get("child"));
					}
				}

				// Select-all only affects groups that are open; a closed group keeps its previous
				// selection.
				if (elvRecords.isGroupExpanded(1)) {
					deleteListVideos.clear();

					for (int i = 0; i < child2.size(); i++) {
						deleteListVideos.add(child2.get(i).get("child"));
					}
				}

				if (elvRecords.isGroupExpanded(2)) {
					deleteListAlarms.clear();

					for (int i = 0; i < child3.size(); i++) {
						// Alarm selections are positions, not names, to match what
						// deleteAlarmListData expects.
						deleteListAlarms.add(String.valueOf(i));
					}
				}
				viewAdapter.notifyDataSetChanged();
			}
		});

		// Button: unselectAll
		btnUnSelectAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 清空已選取資料內容
				deleteListSanpshots.clear();
				deleteListVideos.clear();
				deleteListAlarms.clear();
				// Redraws the rows so every checkbox picks up the emptied lists on rebind.
				viewAdapter.notifyDataSetChanged();
			}
		});
	}
}
