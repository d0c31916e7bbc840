/*
 * Draws a navigation car icon on an AMap map and animates it between successive positions. Each
 * draw converts the new location to projected integer geo coordinates and splits the distance and
 * heading change into ten equal steps. A Timer then applies one step every 100 ms. A hidden anchor
 * marker holds the animated position and rotation, and the visible car and direction markers
 * follow it. When locked, the markers are pinned to a screen pixel while the camera moves; when
 * unlocked, the car moves over a still map. The lock and mode methods read from these markers, so
 * draw must run first.
 */
package com.amap.api.navi.view;

import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.utils.ResourcesUtil;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;
import com.ralreren.app.bike.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 贴在地图上显示的车标图层，使用了平滑移动的动画效果
 * 
 */
public class NaviCarOverlay
{

	/**
	 * Gives the view size used to turn naviView's anchor fractions into pixels; null with the
	 * icon-only constructor, so pixel pinning is skipped.
	 */
	private MapView mapView = null;

	private BitmapDescriptor iconResource = null;
	private BitmapDescriptor directionResource = null;

	private Timer drawTimer;

	/**
	 * Tick period in milliseconds; with moveFrameNumber at 10, one move spans about 1000 ms.
	 */
	private static final int CAR_SMOOTH_MOVE_PERIOD = 100; // 时间间隔

	private AMapNaviView naviView;
	/**
	 * True means the camera follows the car and the car stays at the anchor pixel; false means the
	 * car moves over a still map.
	 */
	private boolean mIsLock = true;

	private AMap mAmap = null;


	private boolean isDirectionVisible = true;

	private Marker carMarker;
	/**
	 * Hidden marker holding the interpolated point and rotation; lock and mode switches read the
	 * car's current place from it.
	 */
	private Marker invisibleAnchorMarker;
	private Marker directionMarker;
	/**
	 * Start point of the current move; each frame adds frame index times step to it.
	 */
	private IPoint mapAnchorBackup = null;
	private int moveFrameNumber = 10; // 波长为1秒 
	private int currentFrameIndex;// 当前第几帧
	
	private float angleStart = 0; // 开始角度
	private float dAngleOffStep; // 角度
	private boolean isMoveStarted = false; // 是否已经开始移动
	private IPoint currentAnchorGeoPoint = null;
	/**
	 * Per-frame offsets in geo units; integer division drops the remainder, e.g. a delta of 105
	 * gives 10 per frame and ends 5 short.
	 */
	private int dYOffStep;
	private int dXOffStep;
	/**
	 * Latest interpolated heading, reused by the mode and lock methods.
	 */
	private float newAngle = 0; // 保存上一次的角度

	private LatLng endLatLng =null;
	private Polyline leaderLine = null;
	private int leaderLineColor = -1; // 连接线的颜色 使用了颜色表示是否显示leaderline 不可设置白色
	private List<LatLng> leaderList = new ArrayList<LatLng>();

	public NaviCarOverlay(MapView mapView, AMapNaviView naviView)
	{

		iconResource = BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(ResourcesUtil.getResources(),
						R.drawable.abc_vector_test));
		directionResource = BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(ResourcesUtil.getResources(),
						R.drawable.common_google_signin_btn_text_dark_pressed));

		this.mapView = mapView;
		this.naviView = naviView;
	}

	/**
	 * Only the car icon is set; directionResource, mapView and naviView stay null.
	 */
	public NaviCarOverlay(BitmapDescriptor mIconResource)
	{
		iconResource = mIconResource;

	}

	/**
	 * 设置车标图片
	 * 
	 * @param iconResource
	 */
	public void setIconResource(BitmapDescriptor iconResource)
	{
		this.iconResource = iconResource;
	}

	/**
	 * 打开指南针(正北向上)模式:地图背景旋转角度为0，车图标旋转360-newAngle度。
	 */
	public void openNorthUpMode()
	{
		if (mIsLock)
		{
			// Camera bearing and tilt are both 0 here.
			CameraPosition camera = new CameraPosition(invisibleAnchorMarker.getPosition(), 
					naviView.getLockZoom(), 0, 0);
			mAmap.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
			
			// With the map fixed north, the car is rotated instead, in the same 360 minus heading
			// form the tick uses.
			carMarker.setRotateAngle(360.0F - newAngle);
		}
	}

	/**
	 * 打开车头向上模式:地图背景旋转newAngle度，车图标角度为0。
	 */
	public void openCarUpMode()
	{
		if (mIsLock)
		{
			CameraPosition camera = new CameraPosition(invisibleAnchorMarker.getPosition(),
					naviView.getLockZoom(), naviView.getLockTilt(), newAngle);
			mAmap.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
			
			carMarker.setRotateAngle(0);
		}
	}

	/**
	 * marker重置动画
	 * 
	 * @param newCenter
	 * @param newAngle
	 */
	private synchronized void calculateCarSmoothMoveOffset(IPoint newCenter, float newAngle)
	{
		// Nothing to animate before draw creates the markers.
		if (carMarker == null)
		{
			return;
		}
		
		// Starts from where the anchor was last moved, so a new fix takes over from an unfinished
		// move.
		this.currentAnchorGeoPoint = invisibleAnchorMarker.getGeoPoint();
		// A null or zero coordinate counts as no start, so the move begins at the target and both
		// offsets become 0.
		if (currentAnchorGeoPoint == null || currentAnchorGeoPoint.x == 0 || currentAnchorGeoPoint.y == 0)
		{
			currentAnchorGeoPoint = newCenter;
		}
		// Restarts the frame loop; frames left from an earlier move are dropped.
		this.currentFrameIndex = 0;

		mapAnchorBackup = currentAnchorGeoPoint;
		// 记录中心点位偏移
		// c = a + n * b
		// a偏移量 b补偿系数 c result
		dXOffStep = (newCenter.x - currentAnchorGeoPoint.x) / this.moveFrameNumber;
		dYOffStep = (newCenter.y - currentAnchorGeoPoint.y) / this.moveFrameNumber;

		// 记录角度变化
		angleStart = invisibleAnchorMarker.getRotateAngle();
		boolean isFirst = false;
		// Equality happens on the first draw, where the anchor was created with rotation equal to
		// the bearing; no turn is animated then.
		if (Float.compare(angleStart, newAngle) == 0)
		{
			// 是第一次
			isFirst = true;
		} else
		{
			angleStart = 360 - angleStart;
		}
		float dAngleDelta = newAngle - angleStart;
		if (isFirst)
		{
			dAngleDelta = 0;
		}
		// 判断旋转的方向
		if (dAngleDelta > 180)
		{
			dAngleDelta -= 360;
		} else if (dAngleDelta < -180)
		{
			dAngleDelta += 360;
		}
		dAngleOffStep = dAngleDelta / this.moveFrameNumber;

		// 绘图
		isMoveStarted = true;
	}

	/**
	 * 打开车标
	 * 
	 * @param aMap
	 * @param mLatLng
	 * @param bearing
	 */
	public void draw(AMap aMap, LatLng mLatLng, float bearing)
	{
		if (aMap == null || mLatLng == null || iconResource == null)
		{
			return;
		}
		
		mAmap = aMap;

		// Markers are created once and reused for later fixes; reset clears them so the next draw
		// recreates them.
		if (carMarker == null)
		{
			carMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).setFlat(true).icon(iconResource)
				.position(mLatLng));
		}

		if (invisibleAnchorMarker == null)
		{
			// Carries the car icon but is hidden at once; only its position and rotation are used.
			invisibleAnchorMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).setFlat(true).icon(iconResource)
				.position(mLatLng));
			invisibleAnchorMarker.setRotateAngle(bearing);
			invisibleAnchorMarker.setVisible(false);
		}
		
		if (directionMarker == null)
		{
			directionMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).setFlat(true).icon(directionResource)
				.position(mLatLng));
			if (isDirectionVisible)
			{
				directionMarker.setVisible(true);
			} else
			{
				directionMarker.setVisible(false);
			}
			
			// Pins the direction marker to the same anchor pixel the locked car uses.
			if (mapView != null && naviView != null)
			{
				directionMarker.setPositionByPixels((int) (mapView.getWidth() * naviView.getAnchorX()),
						(int) (mapView.getHeight() * naviView.getAnchorY()));
			}
		}
		
		carMarker.setVisible(true);
		
		IPoint resultGeoPnt = new IPoint();
		MapProjection.lonlat2Geo(mLatLng.longitude, mLatLng.latitude, resultGeoPnt);
		// Offsets are set before the timer starts, since its first tick runs with no delay.
		calculateCarSmoothMoveOffset(resultGeoPnt, bearing);
		startSmoothMoveTimer();
	}

	public void setDirectionMarkerVisible(boolean isVisible)
	{
		this.isDirectionVisible = isVisible;
		if (directionMarker != null)
		{
			// The direction marker shows only while locked, as in the timer tick.
			if (isVisible && mIsLock)
			{
				directionMarker.setVisible(true);
			} else
			{
				directionMarker.setVisible(false);
			}
		}
	}

	/**
	 * Read by drawLeaderLine every frame; null removes the line on the next frame.
	 */
	public void setEndPoi(LatLng latlng)
	{
		endLatLng = latlng;
	}

	/**
	 * Affects only the car marker, not the direction marker or leader line.
	 */
	public void setVisible(boolean isVisible)
	{
		if (this.carMarker != null)
		{
			this.carMarker.setVisible(isVisible);
		}
	}

	/**
	 * 开始动画绘制
	 */
	private void startSmoothMoveTimer()
	{
		// One timer per overlay; later draws only update the fields it reads.
		if (drawTimer == null)
		{
			drawTimer = new Timer();
			drawTimer.schedule(new TimerTask()
			{

				@Override
				public void run()
				{
					mapSmoothMoveTimerTick();
				}

			}, 0, CAR_SMOOTH_MOVE_PERIOD);
		}
	}

	/**
	 * 销毁
	 */
	public void destroy()
	{
		// Unlike reset, the marker fields keep their references here.
		if (carMarker != null)
		{
			carMarker.remove();
		}

		if (invisibleAnchorMarker != null)
		{
			invisibleAnchorMarker.remove();
		}

		if (directionMarker != null)
		{
			directionMarker.remove();
		}

		if (leaderLine != null)
		{
			leaderLine.remove();
			leaderLine = null;
		}

		iconResource = null;

		if (drawTimer != null)
		{
			drawTimer.cancel();
		}
	}

	/**
	 * 定时器 时间片更新
	 */
	private synchronized void mapSmoothMoveTimerTick()
	{
		// Ticks before the first draw or after reset do nothing.
		if (!isMoveStarted || carMarker == null)
		{
			return;
		}

		if (mAmap == null)
		{
			return;
		}

		try {

			IPoint p = carMarker.getGeoPoint();

			// Post-increment: the test uses the old index and the body the new one, so frames 1 to
			// 10 run and the last lands on the full offset; later ticks do nothing until the next
			// draw.
			if ((currentFrameIndex++) < moveFrameNumber)
			{
				int newX = mapAnchorBackup.x + dXOffStep * currentFrameIndex;
				int newY = mapAnchorBackup.y + dYOffStep * currentFrameIndex;
				newAngle = angleStart + dAngleOffStep * currentFrameIndex;
				// Keeps the heading within one turn, e.g. 362 becomes 2; Java's % keeps a negative
				// value negative.
				newAngle = newAngle % 360;
				// A computed (0, 0) point is skipped and the car's current geo point is kept.
				if (newX != 0 || newY != 0)
				{
					p = new IPoint(newX, newY);
				}

				if (mIsLock)
				{
					// 1: 正北向上模式
					if(naviView.getNaviMode() == 1)
					{
						mAmap.moveCamera(CameraUpdateFactory.changeBearingGeoCenter(0, p));
						
						int viewWidth  = (int) (mapView.getWidth() * naviView.getAnchorX());
						int viewHeight = (int) (mapView.getHeight() * naviView.getAnchorY());
						carMarker.setPositionByPixels(viewWidth, viewHeight);
						carMarker.setRotateAngle(360 - newAngle);
						carMarker.setFlat(false);
						
						if (directionMarker != null)
						{
							directionMarker.setPositionByPixels(viewWidth, viewHeight);
							if (isDirectionVisible )
							{
								directionMarker.setVisible(true);
							} else
							{
								directionMarker.setVisible(false);
							}
						}
					}else{
						mAmap.moveCamera(CameraUpdateFactory.changeBearingGeoCenter(newAngle, p ));
						
						int viewWidth  = (int) (mapView.getWidth() * naviView.getAnchorX());
						int viewHeight = (int) (mapView.getHeight() * naviView.getAnchorY());
						carMarker.setPositionByPixels(viewWidth, viewHeight);
						carMarker.setRotateAngle(0);
						carMarker.setFlat(false);
						
						if (directionMarker != null)
						{
							directionMarker.setPositionByPixels(viewWidth, viewHeight);
							if (isDirectionVisible )
							{
								directionMarker.setVisible(true);
							} else
							{
								directionMarker.setVisible(false);
							}
						}
					}
				} else
				{
					// Unlocked: the map stays put while the marker moves and rotates on it.
					carMarker.setGeoPoint(p);
					carMarker.setFlat(true);
					carMarker.setRotateAngle(360 - newAngle);
					if (directionMarker != null)
					{
						directionMarker.setVisible(false);
					}
				}
				// The anchor always takes the animated point and rotation, so later lock or mode
				// switches resume from it.
				if(invisibleAnchorMarker != null){
					invisibleAnchorMarker.setGeoPoint(p);
				}
				if(invisibleAnchorMarker != null){
					invisibleAnchorMarker.setRotateAngle(360 - newAngle);
				}
				
				drawLeaderLine(p);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	void drawLeaderLine(IPoint nowPoint)
	{
		try {
			// Colour -1 skips drawing but leaves an existing line; setLeaderLineEnabled(-1)
			// removes it.
			if (leaderLineColor == -1)
			{
				return;
			}
			
			/** 目的地点  endcar**/
			if (endLatLng != null)
			{
				DPoint resultLatLngPnt = new DPoint();
				// DPoint x is longitude and y latitude, matching the LatLng argument order below.
				MapProjection.geo2LonLat(nowPoint.x, nowPoint.y, resultLatLngPnt);
				LatLng latLng = new LatLng(resultLatLngPnt.y, resultLatLngPnt.x, false);

				leaderList.clear();
				leaderList.add(latLng);
				leaderList.add(endLatLng);

				// The first frame creates the polyline; later frames only move its two points,
				// keeping its colour.
				if (leaderLine == null)
				{
					leaderLine = mAmap.addPolyline(new PolylineOptions().add(latLng).add(endLatLng).color(leaderLineColor).width(5.0f));
				} else
				{
					leaderLine.setPoints(leaderList);
				}

			} else 
			{
				if (leaderLine != null)
				{
					leaderLine.remove();
					leaderLine = null;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除
	 */
	public void clearLeaderLine()
	{
		if (leaderLine != null)
		{
			leaderLine.remove();
			leaderLine = null;
		}
	}

	/**
	 * 设置当前线的颜色 线颜色 -1 代表没有线
	 * 
	 * @param color
	 */
	public void setLeaderLineEnabled(int color)
	{
		// Disabling removes the drawn line at once; a new colour only applies when a line is next
		// created.
		if (color == -1)
		{
			if (leaderLine != null)
			{
				leaderLine.remove();
				leaderLine = null;
			}
		}
		leaderLineColor = color;
	}

	
	/**
	 * 设置车的像素位置锁车的时候调用
	 */
	public void setCarPixelPosition()
	{
		// Needs both views, so it does nothing with the icon-only constructor.
		if (carMarker != null && mapView != null && naviView != null)
		{
			int targetPosWidth = (int) (mapView.getWidth() * naviView.getAnchorX());
			int targetPosHeight = (int) (mapView.getHeight() * naviView.getAnchorY());

			if (mIsLock)
			{
				LatLng p = invisibleAnchorMarker.getPosition();
				// Bearing and centre are applied as two separate instant camera moves.
				CameraUpdate cameraUpdate = CameraUpdateFactory.changeBearing(naviView.getNaviMode() == 1 ? 0 : newAngle);
				mAmap.moveCamera(cameraUpdate);
				
				CameraUpdate cameraUpdate1 = CameraUpdateFactory.changeLatLng(p);
				mAmap.moveCamera(cameraUpdate1);
				
				carMarker.setPositionByPixels(targetPosWidth, targetPosHeight);
			}

			if (directionMarker != null)
			{
				directionMarker.setPositionByPixels(targetPosWidth, targetPosHeight);
				if (isDirectionVisible && mIsLock)
				{
					directionMarker.setVisible(true);
				} else
				{
					directionMarker.setVisible(false);
				}
			}
		}
	}

	/**
	 * 是否锁车
	 *
	 * @param lock true表示锁车 false表示不锁车
	 */
	public void setLock(boolean lock) {
		// The flag is stored even before markers exist, so ticks after the first draw use it.
		mIsLock = lock;
		if (carMarker == null || mAmap == null || directionMarker == null || invisibleAnchorMarker == null
				|| mapView == null || naviView == null) {
			return;
		}
		if (mIsLock) {
			// 1: 正北向上模式
			if(naviView.getNaviMode() == 1) {
				LatLng latLng = invisibleAnchorMarker.getPosition();
				CameraPosition camera = new CameraPosition.Builder()
						.target(latLng)
						.bearing(0)
						.tilt(0)
						.zoom(naviView.getLockZoom())
						.build();
				mAmap.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
				
				int targetPosWidth = (int) (mapView.getWidth() * naviView.getAnchorX());
				int targetPosHeight = (int) (mapView.getHeight() * naviView.getAnchorY());
				carMarker.setPositionByPixels(targetPosWidth, targetPosHeight);
				carMarker.setRotateAngle(360 - newAngle);
				carMarker.setFlat(false);
				if (isDirectionVisible) {
					directionMarker.setVisible(true);
				} else {
					directionMarker.setVisible(false);
				}
			} else {
				LatLng latLng = invisibleAnchorMarker.getPosition();
				CameraPosition camera = new CameraPosition.Builder()
										.target(latLng)
										.bearing(newAngle)
										.tilt(naviView.getLockTilt())
										.zoom(naviView.getLockZoom())
										.build();
				mAmap.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
				
				int targetPosWidth = (int) (mapView.getWidth() * naviView.getAnchorX());
				int targetPosHeight = (int) (mapView.getHeight() * naviView.getAnchorY());
				carMarker.setPositionByPixels(targetPosWidth, targetPosHeight);
				carMarker.setRotateAngle(0);
				carMarker.setFlat(false);
				if (isDirectionVisible) {
					directionMarker.setVisible(true);
				} else {
					directionMarker.setVisible(false);
				}
			}

		} else {
			// Unlocking puts the car on the anchor's point and rotation, already in the 360 minus
			// heading form.
			carMarker.setFlat(true);
			directionMarker.setVisible(false);
			carMarker.setGeoPoint(invisibleAnchorMarker.getGeoPoint());
			carMarker.setRotateAngle(invisibleAnchorMarker.getRotateAngle());
		}
		
	}

	
    
	/**
	 * 重置
	 * 
	 */
	public void reset() {
		// Fields are set to null so the next draw creates fresh markers; the timer keeps ticking
		// but returns early until then.
		if (carMarker != null) {
			carMarker.remove();
		}

		if (directionMarker != null) {
			directionMarker.remove();
		}

		if (invisibleAnchorMarker != null) {
			invisibleAnchorMarker.remove();
		}

		if (leaderLine != null) {
			leaderLine.remove();
		}

		leaderLine = null;
		carMarker = null;
		directionMarker = null;
		invisibleAnchorMarker = null;
	}

}
