/*
 * Binds a list of video clips to rows that show a thumbnail, a caption and action icons, and sends
 * every icon tap through one shared click handler. getView inflates or recycles a row and tags its
 * icons with the row position. For delete and edit it also tags the row holder, and onClick reads
 * those tags back to find the clip. Delete and caption edit send form-field requests to one remote
 * service and update the list when the reply's state is success; a successful delete is followed
 * by a merge request. Play, record and upload hand off to other activities. The profile flag set
 * at construction picks request names, media paths and request codes throughout.
 */
package com.midatix.instamour.adapters.userprofileadapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.activities.VideoPlabackActivity;
import com.midatix.instamour.activities.VideoRecordingActivity;
import com.midatix.instamour.customviews.MaterialProgressBar;
import com.midatix.instamour.enums.VideoType;
import com.midatix.instamour.fragments.moreoptions.ManageVideosFragment;
import com.midatix.instamour.fragments.profile.UserVideosFragment;
import com.midatix.instamour.retrofithelper.retrofitapis.GenericRequestApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.VideoModel;
import com.midatix.instamour.utils.Global;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The adapter is built on the same list it reads from, so ArrayAdapter.remove and direct edits of
 * mArrVideos act on one list. The context must be an ActionBarActivity for the edit, upload and
 * fragment-sync paths, which cast it.
 */
public class UserVideoListAdapter extends ArrayAdapter implements View.OnClickListener {
	private Context mContext;
	private ArrayList<VideoModel> mArrVideos;
	/**
	 * Request codes passed to startActivityForResult when picking a video; the hosting activity's
	 * result handling receives one of these to tell a profile pick from an intro pick.
	 */
	public static final int VIDEO_PICK_REQ_CODE_PROFILE_VIDEO = 101;
	public static final int VIDEO_PICK_REQ_CODE_INTRO_VIDEO = 102;
	/**
	 * Request parameters reused by every delete and edit tap. Entries are overwritten key by key
	 * and never cleared, so a key set by one request, such as caption, is still present in the
	 * next.
	 */
	Map<String, String> fieldMap;
	/**
	 * True for profile clips, false for intro clips; chosen once in the constructor.
	 */
	private boolean mIsProfile;

	public UserVideoListAdapter(Context context, int resource,
			ArrayList<VideoModel> objects, boolean isProfile) {
		super(context, resource, objects);
		mContext = context;
		mArrVideos = objects;
		mIsProfile = isProfile;
		fieldMap = new HashMap<String, String>();
	}

	/**
	 * Holds a row's child views so a recycled row skips findViewById. The delete and edit icons
	 * also carry this holder as a tag so onClick can toggle their spinners.
	 */
	protected static class ViewHolder {
		protected ImageView mImgVideoThumb;
		protected ImageView mImgDeleteVideo;
		protected ImageView mImgEditVideoTitle;
		protected ImageView mImgPlayVideo;
		protected ImageView mImgRecordVideo;
		protected ImageView mImgUploadVideo;
		protected ImageView mImgReorderVideo;
		protected MaterialProgressBar mProgressDelete;;
		protected MaterialProgressBar mProgressEdit;
		protected TextView mTxtVideoTitle;
	}

	@Override
	public void onClick(View v) {
		// Both tags are set by getView. The position tag is on all six clickable icons, but the
		// holder tag is only on delete and edit, so viewHolder is null for the other icons and
		// every use below checks it.
		final int position = (Integer) v.getTag(R.string.position);
		final VideoModel videoModel = mArrVideos.get(position);
		final ViewHolder viewHolder = (ViewHolder) v
				.getTag(R.string.view_holder);
		Intent intent;
		switch (v.getId()) {
		case R.id.imgVideoDelete:
			// Builds the delete request from the session, a profile or intro delete method name,
			// and the clip's count.
			fieldMap.put(mContext.getString(R.string.session_id),
					Global.getSessionId(mContext));
			if (mIsProfile) {
				fieldMap.put(mContext.getString(R.string.m), "video-delete");
			} else {
				fieldMap.put(mContext.getString(R.string.m),
						"video-intro-delete");
			}
			fieldMap.put("count", videoModel.getCount());
			// The spinner replaces the delete icon until a reply arrives; the success,
			// failed-state and failure branches below restore them.
			if (viewHolder != null) {
				viewHolder.mProgressDelete.setVisibility(View.VISIBLE);
				viewHolder.mImgDeleteVideo.setVisibility(View.GONE);
			}

			// A fresh service is created for each tap. The call is asynchronous, so onClick
			// returns before the server replies.
			final GenericRequestApi genericRequestApi = ServiceGenerator
					.createService(GenericRequestApi.class,
							"https://www.app.example/api/v2/003");
			genericRequestApi.getGenericResponse(fieldMap,
					new Callback<JsonObject>() {
						@Override
						public void success(JsonObject jsonObject,
								Response response) {
							// getAsString throws IllegalStateException when the state field is not
							// a single primitive value; that is caught here and only printed.
							try {
								String strResponse = jsonObject
										.get(mContext
												.getString(R.string.state))
										.getAsString();

								if (strResponse
										.equalsIgnoreCase(mContext
												.getString(R.string.success))) {
									// ArrayAdapter.remove drops the clip from the backing list,
									// which is mArrVideos, and refreshes the list view. In the
									// loop below, counts 1, 2, 3 with the second deleted leave two
									// clips renumbered 1 and 2.
									remove(videoModel);
									// The server renumbers the later clips; each row's count follows its place.
									for (int pos = 0; pos < mArrVideos.size(); pos++) {
										mArrVideos.get(pos).setCount(String.valueOf(pos + 1));
									}
									if (viewHolder != null) {
										viewHolder.mProgressDelete
												.setVisibility(View.GONE);
										viewHolder.mImgDeleteVideo
												.setVisibility(View.VISIBLE);
									}

									// This local map shadows the shared field, so the merge
									// request carries only the method name and session. Its reply
									// is only logged; the list is already updated by then.
									HashMap<String, String> fieldMap = new HashMap<String, String>();
									fieldMap.put(mContext
											.getString(R.string.m),
											"video-create-merge");
									fieldMap.put(mContext
											.getString(R.string.session_id),
											Global.getSessionId(mContext));

									GenericRequestApi genericRequestApi = ServiceGenerator
											.createService(
													GenericRequestApi.class,
													"https://www.app.example/api/v2/003");
									genericRequestApi
											.getGenericResponse(
													fieldMap,
													new Callback<JsonObject>() {
														@Override
														public void success(
																JsonObject jsonObject,
																Response response) {
															try {

																// This reply is checked under the literal key
																// status, while the delete reply above is read with
																// the state string resource as key.
																String strRes = jsonObject
																		.get("status")
																		.getAsString();
																if (strRes
																		.equalsIgnoreCase(mContext
																				.getString(R.string.success))) {
																	Log.d("Merged Successfully. ",
																			"Merged");
																} else {
																	Log.d("Merged problem. ",
																			"npt merged");
																}
															} catch (IllegalStateException
																	| NullPointerException e) {
																e.printStackTrace();
															}
														}

														@Override
														public void failure(
																RetrofitError error) {
															error.printStackTrace();
															Log.d("error while merging ",
																	"merge error");
														}
													});

								} else {
									// A non-success state keeps the clip in the list and restores
									// the delete icon.
									Global.showToast(
											mContext,
											mContext.getString(R.string.failed));
									if (viewHolder != null) {
										viewHolder.mProgressDelete
												.setVisibility(View.GONE);
										viewHolder.mImgDeleteVideo
												.setVisibility(View.VISIBLE);
									}
								}
							} catch (IllegalStateException ise) {
								ise.printStackTrace();
							}
						}

						@Override
						public void failure(RetrofitError error) {
							try {

								// Network or conversion failures leave the list unchanged.
								Global.showToast(mContext,
										mContext.getString(R.string.error));
								error.printStackTrace();
								if (viewHolder != null) {
									viewHolder.mProgressDelete
											.setVisibility(View.GONE);
									viewHolder.mImgDeleteVideo
											.setVisibility(View.VISIBLE);
								}
							} catch (IllegalStateException ise) {
								ise.printStackTrace();
							}
						}
					});
			break;

		case R.id.imgVideoEditTitle:
			// The dialog body is inflated from a layout holding one EditText. The title is a
			// literal string, while the button labels come from resources.
			final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
					mContext);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.edit_text_dialog, null);
			final EditText edtTitle = (EditText) view
					.findViewById(R.id.edtGeneric);

			alertBuilder.setTitle("Enter Video Title");
			// The buttons get null listeners here, and the positive button's click listener is
			// replaced in onShow, once getButton can return it. AlertDialog's own button handling
			// would dismiss on any click, so this keeps the dialog open on an empty title.
			alertBuilder.setPositiveButton(
					mContext.getString(R.string.ok),
					null);
			alertBuilder.setNegativeButton(
					mContext.getString(R.string.Cancel),
					null);

			final AlertDialog alertDialog = alertBuilder.create();
			alertDialog.setView(view);
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {

					Button btnPositive = alertDialog
							.getButton(AlertDialog.BUTTON_POSITIVE);
					btnPositive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A title of only spaces counts as empty. A valid title is sent
							// untrimmed, so " Beach " goes out with its spaces.
							if (edtTitle.getText().toString().trim()
									.equalsIgnoreCase("")) {
								Global.showToast(mContext,
										"Please enter video title.");

							} else {
								final String strTitle = edtTitle.getText()
										.toString();
								// The edit request adds id and caption to the shared map alongside
								// the count.
								fieldMap.put(
										mContext.getString(R.string.session_id),
										Global.getSessionId(mContext));
								if (mIsProfile) {
									fieldMap.put(
											mContext.getString(R.string.m),
											"video-edit");
								} else {
									fieldMap.put(
											mContext.getString(R.string.m),
											"video-intro-edit");
								}
								fieldMap.put("count", videoModel.getCount());
								fieldMap.put("id", videoModel.getId());
								fieldMap.put("caption", strTitle);
								if (viewHolder != null) {
									viewHolder.mProgressEdit
											.setVisibility(View.VISIBLE);
									viewHolder.mImgEditVideoTitle
											.setVisibility(View.GONE);
								}

								GenericRequestApi genericRequestApi = ServiceGenerator
										.createService(
												GenericRequestApi.class,
												"https://www.app.example/api/v2/003");
								// The dialog is dismissed right after the request is queued, not
								// when it completes; from then on, the row's spinner shows
								// progress.
								genericRequestApi.getGenericResponse(fieldMap,
										new Callback<JsonObject>() {
											@Override
											public void success(
													JsonObject jsonObject,
													Response response) {
												// The reply's state field decides the outcome, read
												// the same way as for delete.
												String strResponse = jsonObject
														.get(mContext
																.getString(R.string.state))
														.getAsString();
												if (strResponse
														.equalsIgnoreCase(mContext
																.getString(R.string.success))) {
													// The item's current index is looked up now, since a
													// delete may have shifted it; removing and re-adding at
													// that same index keeps the order and only the caption changes.
													int index = mArrVideos.indexOf(videoModel);
													videoModel
															.setCaption(strTitle);
													if (index >= 0) {
														mArrVideos.remove(index);
														mArrVideos.add(index,
																videoModel);
													}
													notifyDataSetChanged();

													// The updated list is handed to the
													// UserVideosFragment on screen. That fragment is
													// either the container fragment itself or the
													// current page of a ManageVideosFragment; other
													// fragments get nothing.
													Fragment fragment = ((ActionBarActivity) mContext)
															.getSupportFragmentManager()
															.findFragmentById(
																	R.id.container);
													if (fragment != null) {
														if (fragment instanceof ManageVideosFragment) {
															Fragment fr = ((ManageVideosFragment) fragment)
																	.getCurrentFragment();
															if (fr != null
																	&& fr instanceof UserVideosFragment) {

																((UserVideosFragment) fr)
																		.setmArrUserVideos(mArrVideos);
															}
														} else if (fragment instanceof UserVideosFragment) {
															((UserVideosFragment) fragment)
																	.setmArrUserVideos(mArrVideos);
														}
													}
													if (viewHolder != null) {
														viewHolder.mProgressEdit
																.setVisibility(View.GONE);
														viewHolder.mImgEditVideoTitle
																.setVisibility(View.VISIBLE);
													}
												} else {
													Global.showToast(
															mContext,
															mContext.getString(R.string.failed));
													if (viewHolder != null) {
														viewHolder.mProgressEdit
																.setVisibility(View.GONE);
														viewHolder.mImgEditVideoTitle
																.setVisibility(View.VISIBLE);
													}
												}

											}

											@Override
											public void failure(
													RetrofitError error) {
												// Failure restores the edit icon and leaves the
												// caption unchanged.
												error.printStackTrace();
												if (viewHolder != null) {
													viewHolder.mProgressEdit
															.setVisibility(View.GONE);
													viewHolder.mImgEditVideoTitle
															.setVisibility(View.VISIBLE);
												}
												Global.showToast(
														mContext,
														mContext.getString(R.string.error));
											}
										});
								alertDialog.dismiss();
							}
						}
					});
				}
			});
			alertDialog.show();
			break;
		case R.id.imgVideoPlay:
			// Every clip's full path is passed, so playback can move through the whole list.
			// Tapping the third of four rows sends four paths and position 2. The base path,
			// profile or intro, is looked up inside the loop but is the same for each clip.
			int maxPos = mArrVideos.size();
			ArrayList<String> arrVideoPath = new ArrayList<String>();
			for (int pos = 0; pos < maxPos; pos++) {
				String strVideoPath;
				if (mIsProfile) {
					strVideoPath = Global.getVideoPath(mContext);
				} else {
					strVideoPath = Global.getIntroVideoPath(mContext);
				}
				arrVideoPath.add(strVideoPath + mArrVideos.get(pos).getFilename());
			}
			intent = new Intent(mContext, VideoPlabackActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("videoList", arrVideoPath);
			bundle.putInt("videoListPosition", position);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;
		case R.id.imgVideoRecord:
			// VideoType.toInt turns the video type matching the profile flag into an int extra
			// under the recording activity's key.
			intent = new Intent(mContext, VideoRecordingActivity.class);
			intent.putExtra(VideoRecordingActivity.VIDEO_TYPE_KEY, VideoType.toInt(mIsProfile ? VideoType.PROFILE_VIDEO : VideoType.INTRO_VIDEO));
			mContext.startActivity(intent);
			break;
		case R.id.imgVideoUpload:

			String strAvatarPrompt = "Select Video";

			// ACTION_PICK with a video MIME type is wrapped in a chooser titled by the prompt. The
			// result goes to the hosting activity, not this adapter, tagged with the request code
			// for the current video kind.
			Intent pickVideo = new Intent(Intent.ACTION_PICK);
			pickVideo.setType("video/*");

			if (mIsProfile) {
				((ActionBarActivity) mContext).startActivityForResult(
						Intent.createChooser(pickVideo, strAvatarPrompt),
						VIDEO_PICK_REQ_CODE_PROFILE_VIDEO);
			} else {
				((ActionBarActivity) mContext).startActivityForResult(
						Intent.createChooser(pickVideo, strAvatarPrompt),
						VIDEO_PICK_REQ_CODE_INTRO_VIDEO);
			}
			break;

		// The thumbnail icon has a click listener and a position tag but no case, so tapping it
		// lands here and does nothing.
		default:
			break;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The clip is read before the row is set up, so position must be within mArrVideos.
		VideoModel videoModel = mArrVideos.get(position);
		View view = convertView;
		// Only a new row is inflated and wired. Listeners and the holder tag are set once and
		// survive recycling, because they don't depend on the position.
		if (view == null) {
			ViewHolder viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.view_videos_child_layout, null);

			viewHolder.mImgVideoThumb = (ImageView) view
					.findViewById(R.id.imgVideoThumb);
			viewHolder.mImgDeleteVideo = (ImageView) view
					.findViewById(R.id.imgVideoDelete);
			viewHolder.mImgEditVideoTitle = (ImageView) view
					.findViewById(R.id.imgVideoEditTitle);
			viewHolder.mImgPlayVideo = (ImageView) view
					.findViewById(R.id.imgVideoPlay);
			viewHolder.mImgRecordVideo = (ImageView) view
					.findViewById(R.id.imgVideoRecord);
			viewHolder.mImgUploadVideo = (ImageView) view
					.findViewById(R.id.imgVideoUpload);
			viewHolder.mImgReorderVideo = (ImageView) view
					.findViewById(R.id.imgVideoReorder);
			viewHolder.mTxtVideoTitle = (TextView) view
					.findViewById(R.id.txtVideoTitle);
			viewHolder.mProgressDelete = (MaterialProgressBar) view
					.findViewById(R.id.progressDelete);
			viewHolder.mProgressEdit = (MaterialProgressBar) view
					.findViewById(R.id.progressEdit);

			viewHolder.mImgVideoThumb.setOnClickListener(this);
			viewHolder.mImgDeleteVideo.setOnClickListener(this);
			viewHolder.mImgEditVideoTitle.setOnClickListener(this);
			viewHolder.mImgPlayVideo.setOnClickListener(this);
			viewHolder.mImgRecordVideo.setOnClickListener(this);
			viewHolder.mImgUploadVideo.setOnClickListener(this);

			// Only delete and edit get the holder tag, since only their handlers show a spinner.
			viewHolder.mImgDeleteVideo.setTag(R.string.view_holder, viewHolder);
			viewHolder.mImgEditVideoTitle.setTag(R.string.view_holder,
					viewHolder);

			view.setTag(viewHolder);
		}

		ViewHolder viewHolder = (ViewHolder) view.getTag();

		// Recycled rows must carry the position they currently show
		viewHolder.mImgVideoThumb.setTag(R.string.position,
				Integer.valueOf(position));
		viewHolder.mImgDeleteVideo.setTag(R.string.position,
				Integer.valueOf(position));
		viewHolder.mImgEditVideoTitle.setTag(R.string.position,
				Integer.valueOf(position));
		viewHolder.mImgPlayVideo.setTag(R.string.position,
				Integer.valueOf(position));
		viewHolder.mImgRecordVideo.setTag(R.string.position,
				Integer.valueOf(position));
		viewHolder.mImgUploadVideo.setTag(R.string.position,
				Integer.valueOf(position));

		// Caption and thumbnail are rebound on every call, recycled or not. The thumbnail URL is
		// the profile or intro preview base plus the clip's thumb name, with a placeholder shown
		// while Picasso loads.
		viewHolder.mTxtVideoTitle.setText(videoModel.getCaption());
		String strVideoThumb = videoModel.getThumb();

		if (mIsProfile) {
			Log.d("Video Thumb path", Global.getVideoPreviewPath(mContext)
					+ strVideoThumb);
			Picasso.with(mContext)
					.load(Global.getVideoPreviewPath(mContext) + strVideoThumb)
					.placeholder(R.drawable.unknown_user_placeholder)
					.into(viewHolder.mImgVideoThumb);
		} else {
			Log.d("Intro-Video Thumb path",
					Global.getIntroVideoPreviewPath(mContext) + strVideoThumb);
			Picasso.with(mContext)
					.load(Global.getIntroVideoPreviewPath(mContext)
							+ strVideoThumb)
					.placeholder(R.drawable.unknown_user_placeholder)
					.into(viewHolder.mImgVideoThumb);
		}

		// Spinners are hidden on every bind, so a recycled row does not show a spinner from
		// another clip's pending request.
		viewHolder.mProgressDelete.setVisibility(View.GONE);
		viewHolder.mProgressEdit.setVisibility(View.GONE);

		// The reorder handle shows only for profile clips; INVISIBLE keeps its space in intro rows
		// so the layout doesn't shift. It gets no click listener here.
		if (mIsProfile) {
			viewHolder.mImgReorderVideo.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mImgReorderVideo.setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
