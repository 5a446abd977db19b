/*
 * Builds list dialogs on CustomSimpleListDialog by pairing it with a BaseAdapter, either supplied
 * by the caller or created here as an anonymous class over a captured array. The generated
 * adapters read rows straight from that array, so its length fixes getCount and later edits to its
 * elements appear when rows are redrawn. Each adapter reuses recycled rows through a view holder
 * kept in the row's tag, then rewrites the fields it shows. Dialog setup runs under the class-wide
 * synch lock, and the int-title helpers resolve titles with getString first. CmccListadapter is a
 * standalone adapter with one highlightable row.
 */
package com.bridevex.birdmap.ui.dialog.factory;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog.OnDialogListItemClicked;
import com.bridevex.minimap.data.POI;

import java.text.DecimalFormat;
import java.util.List;

public class CmccListDialogBuilder {
	/**
	 * Lock shared only by this class's synchronized builders.
	 */
	private static byte[] synch = new byte[1];

	/**
	 * Resolves the title ID and delegates to the String-array text list builder.
	 */
	public static CustomSimpleListDialog buildeSimpleListDialog(
			Context context, int titleID, String[] infoArray,
			OnDialogListItemClicked listLisenner) {
		return buildeSimpleListDialog(context, context.getString(titleID),
				infoArray, listLisenner);
	}

	/**
	 * Resolves the title ID; selected is the zero-based row to highlight.
	 */
	public static CustomSimpleListDialog buildeSortSimpleListDialog(
			Context context, int titleID, String[] infoArray, int selected,
			OnDialogListItemClicked listLisenner) {
		return buildeSortSimpleListDialog(context, context.getString(titleID),
				infoArray, selected, listLisenner);
	}

	/**
	 * Resolves the title ID and delegates to the POI list builder.
	 */
	public static CustomSimpleListDialog buildeParkSimpleListDialog(
			Context context, int titleID, POI[] infoArray,
			boolean leadImageShow, OnDialogListItemClicked listLisenner) {
		return buildeParkSimpleListDialog(context, context.getString(titleID),
				infoArray, leadImageShow, listLisenner);
	}

	/**
	 * Lists POIs with name, address, region, distance, a parking count and a direction arrow;
	 * leadImageShow goes straight to the dialog. Rows are numbered from 1, so position 0 shows as
	 * "1." before the name.
	 */
	public static CustomSimpleListDialog buildeParkSimpleListDialog(
			Context context, String title, final POI[] item,
			boolean leadImageShow, OnDialogListItemClicked listLisenner) {
		synchronized (synch) {
			CustomSimpleListDialog simpleListDialog = new CustomSimpleListDialog(
					context);
			simpleListDialog.setListAdapter(new BaseAdapter() {

				// Rotation pivot: half the arrow drawable's intrinsic width and height, cached in
				// the adapter after the first row. With a 48x48 drawable the pivot is (24, 24). A
				// size that halves to 0 leaves the field at 0, so it is measured again on the next
				// row.
				private int mDirectionMatricX = 0;
				private int mDirectionMatricY = 0;
				// Formats kilometres with exactly one decimal place.
				private DecimalFormat decimal = new DecimalFormat("0.0");

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View cView = null;
					SimpleListItemViewHolder holder = null;
					// On a row's first use, inflate the parking layout and look up its views once,
					// storing the holder in the tag so recycled rows skip findViewById.
					if (convertView == null) {
						holder = new SimpleListItemViewHolder();

						cView = LayoutInflater.from(parent.getContext()).inflate(
								R.layout.real_time_parking_layout, null);
						holder.txt_info = (TextView) cView
								.findViewById(R.id.poi_name);
						holder.txt_destance = (TextView) cView
								.findViewById(R.id.poi_destance);
						holder.txt_desc = (TextView) cView
								.findViewById(R.id.poi_desc);
						holder.txt_addr = (TextView) cView
								.findViewById(R.id.poi_address);
						holder.txt_hasPark = (TextView) cView
								.findViewById(R.id.hasrunpark);
						holder.txt_number = (TextView) cView
								.findViewById(R.id.rest_number);
						holder.img_direction = (ImageView) cView
								.findViewById(R.id.direction_img);

						cView.setTag(holder);
					} else {
						cView = convertView;
						holder = (SimpleListItemViewHolder) cView.getTag();
					}
					// Parking info counts only when the POI reports runtime parking with a
					// positive total and at least one free space. For example, 0 of 50 left hides
					// both the count and the flag.
					boolean hasPark = item[position].hasRuntimePark()
							&& item[position].getRuntimeParkTotal() > 0
							&& item[position].getRuntimeParkLeftCount() > 0;
					if (hasPark) {
						holder.txt_number.setVisibility(View.VISIBLE);
						holder.txt_hasPark.setVisibility(View.VISIBLE);
					} else {
						holder.txt_number.setVisibility(View.GONE);
						holder.txt_hasPark.setVisibility(View.GONE);
					}
					// The pivot is taken from the first row's drawable and reused for all rows,
					// which relies on every row showing an arrow of the same size.
					if (mDirectionMatricX == 0) {
						mDirectionMatricX = holder.img_direction.getDrawable()
								.getIntrinsicWidth() / 2;
					}
					if (mDirectionMatricY == 0) {
						mDirectionMatricY = holder.img_direction.getDrawable()
								.getIntrinsicHeight() / 2;
					}
					// 720 marks an unknown direction
					if (item[position].degree == 720) {
						holder.img_direction.setVisibility(View.GONE);
					} else {
						Matrix matrix = new Matrix();

						// The arrow is rotated by 90 minus the POI degree around the cached pivot,
						// so a degree of 30 turns the image by 60 degrees.
						matrix.postRotate(90 - item[position].degree,
								mDirectionMatricX, mDirectionMatricY);
						holder.img_direction.setImageMatrix(matrix);
						holder.img_direction.setVisibility(View.VISIBLE);
					}
					holder.txt_info.setText((1 + position) + "."
							+ getItem(position));
					holder.txt_desc.setText(item[position].mAddr);
					holder.txt_addr.setText(item[position].mAdminname + " "
							+ item[position].mCityName + " "
							+ item[position].mProvincename);
					// Written as left/total, for example "12/50", regardless of the visibility
					// chosen above.
					holder.txt_number.setText(item[position]
							.getRuntimeParkLeftCount()
							+ "/"
							+ item[position].getRuntimeParkTotal());

					// Distances of 1000 m or more show in km with one decimal, so 1530 becomes
					// "1.5km", while 999 shows as "999m". A negative distance hides the distance
					// text and also the arrow, overriding the visibility set by the degree check
					// above.
					int distance = item[position].mDistance;
					if (distance >= 0) {
						holder.txt_destance.setVisibility(View.VISIBLE);
						if (distance >= 1000) {
							String result = decimal.format((double) distance
									/ (double) 1000);
							holder.txt_destance.setText(result + "km");
						} else {
							holder.txt_destance.setText(item[position].mDistance
									+ "m");
						}
					} else {
						holder.txt_destance.setVisibility(View.GONE);
						holder.img_direction.setVisibility(View.GONE);
					}

					return cView;
				}

				@Override
				public String getItem(int position) {
					return item[position].mName;
				}

				@Override
				public int getCount() {
					return item.length;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

			});
			simpleListDialog.setLeadImageShow(leadImageShow);
			simpleListDialog.setTitle(title);
			simpleListDialog.setOnDialogListItemClicked(listLisenner);
			return simpleListDialog;
		}

	}

	/**
	 * Single-choice style list: the row at selected gets the navi_start colour and the check
	 * image, and every other row gets black text and no image. A selected value outside 0 to
	 * length-1, such as -1, highlights nothing.
	 */
	public static CustomSimpleListDialog buildeSortSimpleListDialog(
			final Context context, String title, final String[] item,
			final int selected, OnDialogListItemClicked listLisenner) {
		synchronized (synch) {
			CustomSimpleListDialog sortListDialog = new CustomSimpleListDialog(
					context);
			sortListDialog.setListAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View cView = null;
					SimpleListItemViewHolder holder = null;
					if (convertView == null) {
						holder = new SimpleListItemViewHolder();

						cView = LayoutInflater.from(parent.getContext()).inflate(
								R.layout.dialog_simple_sort_list_item, null);
						holder.txt_info = (TextView) cView
								.findViewById(R.id.poi_name);
						holder.img_choic = (ImageView) cView
								.findViewById(R.id.choic_img);

						cView.setTag(holder);
					} else {
						cView = convertView;
						holder = (SimpleListItemViewHolder) cView.getTag();
					}
					holder.txt_info.setText(getItem(position));
					// Both branches set the colour and the image visibility because a recycled row
					// may still carry the previous row's highlight.
					if (position == selected) {
						holder.txt_info.setTextColor(context.getResources()
								.getColor(R.color.navi_start));
						holder.img_choic.setVisibility(View.VISIBLE);
					} else {
						holder.txt_info.setTextColor(context.getResources()
								.getColor(R.color.black));
						holder.img_choic.setVisibility(View.GONE);
					}
					return cView;
				}

				@Override
				public String getItem(int position) {
					return item[position];
				}

				@Override
				public int getCount() {
					return item.length;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

			});
			sortListDialog.setLeadImageShow(false);
			sortListDialog.setTitle(title);
			sortListDialog.setOnDialogListItemClicked(listLisenner);
			return sortListDialog;
		}

	}

	/**
	 * Plain text list whose row layout root is itself the text view.
	 */
	public static CustomSimpleListDialog buildeSimpleListDialog(
			Context context, String title, final String[] info,
			OnDialogListItemClicked listLisenner) {
		synchronized (synch) {
			CustomSimpleListDialog simpleListDialog = new CustomSimpleListDialog(
					context);
			simpleListDialog.setListAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View cView = null;
					SimpleListItemViewHolder holder = null;
					if (convertView == null) {
						holder = new SimpleListItemViewHolder();

						cView = LayoutInflater.from(parent.getContext()).inflate(
								R.layout.dialog_simple_list_item, null);
						// The inflated root is cast straight to TextView, so
						// dialog_simple_list_item must have a TextView root or this cast throws
						// ClassCastException.
						holder.txt_info = (TextView) cView;

						cView.setTag(holder);
					} else {
						cView = convertView;
						holder = (SimpleListItemViewHolder) cView.getTag();
					}
					holder.txt_info.setText(getItem(position));
					return cView;
				}

				@Override
				public String getItem(int position) {
					return info[position];
				}

				@Override
				public int getCount() {
					return info.length;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

			});
			simpleListDialog.setLeadImageShow(false);
			simpleListDialog.setTitle(title);
			simpleListDialog.setOnDialogListItemClicked(listLisenner);
			return simpleListDialog;
		}

	}

	/**
	 * Caller-supplied adapter; the title goes to setTitle as a resource ID rather than being
	 * resolved with getString.
	 */
	public static CustomSimpleListDialog buildeSimpleListDialog(
			Context context, int title, BaseAdapter createAdapter,
			OnDialogListItemClicked listLisenner) {
		synchronized (synch) {
			CustomSimpleListDialog simpleListDialog = new CustomSimpleListDialog(
					context);
			simpleListDialog.setListAdapter(createAdapter);
			simpleListDialog.setLeadImageShow(false);
			simpleListDialog.setTitle(title);
			simpleListDialog.setOnDialogListItemClicked(listLisenner);
			return simpleListDialog;
		}

	}

	/**
	 * Same as the int-title form but with a ready title string. The two image list builders below
	 * delegate here, so their dialog setup also runs under the lock.
	 */
	public static CustomSimpleListDialog buildeSimpleListDialog(
			Context context, String title, BaseAdapter createAdapter,
			OnDialogListItemClicked listLisenner) {
		synchronized (synch) {
			CustomSimpleListDialog simpleListDialog = new CustomSimpleListDialog(
					context);
			simpleListDialog.setListAdapter(createAdapter);
			simpleListDialog.setLeadImageShow(false);
			simpleListDialog.setTitle(title);
			simpleListDialog.setOnDialogListItemClicked(listLisenner);
			return simpleListDialog;
		}

	}

	/**
	 * Icon list built from drawable resource IDs. getCount comes from info alone, so imgSrc must
	 * be at least as long as info or getView throws ArrayIndexOutOfBoundsException. The adapter is
	 * created outside the lock, and only the dialog setup is synchronized.
	 */
	public static CustomSimpleListDialog buildeSimpleListDialog(
			Context context, String title, final int[] imgSrc,
			final String[] info, OnDialogListItemClicked listLisenner) {
		return CmccListDialogBuilder.buildeSimpleListDialog(context, title,
				new BaseAdapter() {

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View cView = null;
						SimpleListItemViewImgHolder holder = null;
						if (convertView == null) {
							holder = new SimpleListItemViewImgHolder();

							cView = LayoutInflater.from(parent.getContext())
									.inflate(R.layout.dialog_simple_list_item_img,
											null);
							holder.txt_info = (TextView) cView
									.findViewById(R.id.txt_info);
							holder.img_ava = (ImageView) cView
									.findViewById(R.id.img_ava);
							cView.setTag(holder);
						} else {
							cView = convertView;
							holder = (SimpleListItemViewImgHolder) cView.getTag();
						}
						holder.txt_info.setText(getItem(position));
						holder.img_ava.setImageResource(imgSrc[position]);
						return cView;
					}

					@Override
					public String getItem(int position) {
						return info[position];
					}

					@Override
					public int getCount() {
						return info.length;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}
				}, listLisenner);
	}

	/**
	 * Same icon list, but it sets Drawable objects directly; the same length rule between imgSrc
	 * and info applies.
	 */
	public static CustomSimpleListDialog buildeSimpleListDialog(
			Context context, String title, final Drawable[] imgSrc,
			final String[] info, OnDialogListItemClicked listLisenner) {
		return CmccListDialogBuilder.buildeSimpleListDialog(context, title,
				new BaseAdapter() {

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View cView = null;
						SimpleListItemViewImgHolder holder = null;
						if (convertView == null) {
							holder = new SimpleListItemViewImgHolder();

							cView = LayoutInflater.from(parent.getContext())
									.inflate(R.layout.dialog_simple_list_item_img,
											null);
							holder.txt_info = (TextView) cView
									.findViewById(R.id.txt_info);
							holder.img_ava = (ImageView) cView
									.findViewById(R.id.img_ava);
							cView.setTag(holder);
						} else {
							cView = convertView;
							holder = (SimpleListItemViewImgHolder) cView.getTag();
						}
						holder.txt_info.setText(getItem(position));
						holder.img_ava.setImageDrawable(imgSrc[position]);
						return cView;
					}

					@Override
					public String getItem(int position) {
						return info[position];
					}

					@Override
					public int getCount() {
						return info.length;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}
				}, listLisenner);
	}
	
	/**
	 * Standalone adapter over a list of strings with one optional highlighted row. The first row
	 * shows no left icon, and each later row shows fb_poi_icon.
	 */
	public static class CmccListadapter extends BaseAdapter {

		private List<String> dataList = null;
		private Context context = null;
		/**
		 * Index of the highlighted row; the starting value of -1 matches no position, so no row is
		 * highlighted.
		 */
		private int ckiclMode = -1; 

		/**
		 * The list is kept by reference, and rows are inflated from this context rather than from
		 * the parent's.
		 */
		public CmccListadapter(Context context,
				List<String> list) {
			dataList = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DrawableLeftListViewImgHolder holder = null;

			if (convertView == null) {
				holder = new DrawableLeftListViewImgHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.dialog_drawableleft_list_item, null);
				holder.wapper = convertView.findViewById(R.id.container);
				holder.txt_info = (TextView) convertView
						.findViewById(R.id.text_itemname);
				holder.img_left = (ImageView) convertView
						.findViewById(R.id.image_left);

				convertView.setTag(holder);
			} else {
				holder = (DrawableLeftListViewImgHolder) convertView.getTag();
			}

			holder.txt_info.setText(dataList.get(position));
			// Icon visibility is reset in both branches because a recycled row can come from
			// either kind of position.
			if (position == 0) {
				holder.img_left.setVisibility(View.GONE);
			} else {
				holder.img_left.setImageResource(R.drawable.fb_poi_icon);
				holder.img_left.setVisibility(View.VISIBLE);
			}
			// The background is swapped between the pressed and plain drawables on every bind, so
			// a recycled highlighted row does not keep its colour.
			if (ckiclMode == position) {
				holder.wapper
						.setBackgroundResource(R.drawable.new_listview_group_onpressed);
			} else {
				holder.wapper.setBackgroundResource(R.drawable.listview_back_no_white);
			}
			return convertView;
		}

		/**
		 * Only stores the index; rows pick it up the next time getView binds them, for example
		 * after notifyDataSetChanged.
		 */
		public void setCkiclMode(int ckiclMode) {
			this.ckiclMode = ckiclMode;
		}

		public int getCkiclMode() {
			return ckiclMode;
		}

	}
}
