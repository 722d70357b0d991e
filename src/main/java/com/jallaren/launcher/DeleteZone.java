package com.jallaren.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The recycle bin: a desktop item dropped on it is removed from the desktop and the database.
 */
public class DeleteZone extends ImageView implements DropTarget {

	public DeleteZone(Context context) {
		super(context);
	}

	public DeleteZone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Launcher launcher = Launcher.getInstance(getContext());
		if (launcher != null && launcher.getDragLayer() != null) {
			launcher.getDragLayer().addDropTarget(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		Launcher launcher = Launcher.getInstance(getContext());
		if (launcher != null && launcher.getDragLayer() != null) {
			launcher.getDragLayer().removeDropTarget(this);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		return dragInfo instanceof ItemInfo && ((ItemInfo) dragInfo).container != ItemInfo.NO_ID;
	}

	@Override
	public Rect estimateDropLocation(int x, int y, int xOffset, int yOffset, Rect recycle) {
		return null;
	}

	@Override
	public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		final ItemInfo item = (ItemInfo) dragInfo;
		final LauncherModel model = Launcher.getModel();
		if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
			if (item instanceof LauncherAppWidgetInfo) {
				model.removeDesktopAppWidget((LauncherAppWidgetInfo) item);
			} else {
				model.removeDesktopItem(item);
			}
		} else if (source instanceof Folder) {
			final Folder folder = (Folder) source;
			if (folder.getInfo() instanceof UserFolderInfo) {
				model.removeUserFolderItem((UserFolderInfo) folder.getInfo(), item);
			}
		}
		if (item instanceof UserFolderInfo) {
			final UserFolderInfo userFolderInfo = (UserFolderInfo) item;
			LauncherModel.deleteUserFolderContentsFromDatabase(getContext(), userFolderInfo);
			model.removeUserFolder(userFolderInfo);
		} else if (item instanceof LauncherAppWidgetInfo) {
			final LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) item;
			Launcher launcher = Launcher.getInstance(getContext());
			if (launcher != null && launcher.getAppWidgetHost() != null) {
				launcher.getAppWidgetHost().deleteAppWidgetId(launcherAppWidgetInfo.appWidgetId);
			}
		}
		LauncherModel.deleteItemFromDatabase(getContext(), item);
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		setPressed(true);
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		setPressed(false);
	}
}
