/*
 * Stores and reloads paint drafts as serialized PaintDraftEntity files named "draft<number>.xvid"
 * under a PaintDraftBox folder on external storage. The handler keeps one current entity, the path
 * of the last successful save, and a cached listing of the draft folder. savePaintDraftData fills
 * the current entity and writes it; getPaintDraftAllFilesName refreshes and filters the listing,
 * which getPaintDraftEntities then reads back. Loading a draft also checks its linked picture
 * files and deletes a draft set whose files are incomplete. setSavePaintDraftEnd clears the
 * current entity, draft name and last save path.
 */
package org.dradelor.videoeditor.database;

import android.os.Environment;

import com.obsavel.videoeditor.storage.CachePathUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Iterator;

public class PaintDraftHandler {

	private final boolean PAINTDRAFT_ONLY_SAVE_ONE_WORKS = false;
	/**
	 * Entity that the next save writes; savePaintDraftData reuses it if set, or creates one when
	 * it is null.
	 */
	private PaintDraftEntity paintDraftEntity = null;
	/**
	 * Set only after a save reaches its end without an exception; deletePaintDraft removes this
	 * file.
	 */
	private String lastSaveFullPath = null;
	private String projectDraftName = null;
	/**
	 * Filled together with fileNameList by getPaintDraftAllFilesInfo, one entry per listed file.
	 */
	private ArrayList<String> filePathList=new ArrayList<String>();
	/**
	 * Cached listing that getPaintDraftEntities reads, so getPaintDraftAllFilesName(true) must run
	 * first to fill and filter it.
	 */
	private ArrayList<String> fileNameList=new ArrayList<String>();
	
	private static final String PAINTDRAFT_DIR = "PaintDraftBox";
	private static final String PAINTDRAFTCONSTRUCT_DIR = "PaintDraftConstruct";
	private static final String PAINTDRAFT_FILE_PRE = "draft";
	private static final String PAINTDRAFT_BG_PRE = "bg";
	private static final String PAINTDRAFT_FG_PRE = "fg";
	private static final String PAINTDRAFT_FILE_EXT = ".xvid";
	private static final String PAINTDRAFT_THUMBNAIL_PRE = "thumbnail";
	private static final String PAINTWORKS_FILE = "";

	/**
	 * Starts with no entity, no last save path and no draft name, the same state that
	 * setSavePaintDraftEnd restores.
	 */
	public PaintDraftHandler() {
		init();
	}

	private void init() {
		paintDraftEntity = null;
		lastSaveFullPath = null;
		projectDraftName = null;
	}

	public void setSavePaintDraftEnd() {
		init();
	}

	public String getProjectDraftName() {
		return projectDraftName;
	}

	public void setProjectDraftName(String projectDraftName) {
		this.projectDraftName = projectDraftName;
	}

	public PaintDraftEntity getPaintDraftEntity() {
		return paintDraftEntity;
	}

	public void setPaintDraftEntity(PaintDraftEntity paintDraftEntity) {
		this.paintDraftEntity = paintDraftEntity;
	}

	/**
	 * Builds the draft folder path from external storage, the app folder and "workspace/", and
	 * creates the folder on every call so callers can write into it at once.
	 */
	public static  String getPaintDraftDirPath() {
		String path =  Environment.getExternalStorageDirectory().getAbsolutePath() + CachePathUtil.APP_FOLDER
				+ "workspace/" + PAINTDRAFT_DIR+File.separator;
		FileUtil.createDirectory(path);
		return path;
	}
	
	public static  String getPaintDraftConstructDirPath() {
		String path =  Environment.getExternalStorageDirectory().getAbsolutePath() + CachePathUtil.APP_FOLDER
				+ "workspace/" + PAINTDRAFT_DIR+ File.separator + PAINTDRAFTCONSTRUCT_DIR+File.separator;
		FileUtil.createDirectory(path);
		return path;
	}
	
	public void deletePaintDraft(){
		deletePaintDraftFullPath(lastSaveFullPath);
	}
	
	/**
	 * A null path or a file that is not there counts as success; only a failed File.delete gives
	 * false.
	 */
	public boolean deletePaintDraftFullPath(String fullPath){
		if(fullPath==null){
			return true;
		}
		File f=new File(fullPath);
		if(f.exists()){
			return f.delete();
		}else{
			return true;
		}
	}
	
	private void getPaintDraftAllFilesInfo(){
		// Both lists are cleared first so a rescan does not append to the previous listing.
		filePathList.clear();
		fileNameList.clear();
		String path=getPaintDraftDirPath();
		FileUtil.listFiles(filePathList, fileNameList, path, true);
	}
	
	private void filterPaintDraftFile(ArrayList<String> tempList){
		if(tempList==null||tempList.size()<=0){
			return;
		}
		// Removes through the iterator so the list can shrink while it is walked without a
		// ConcurrentModificationException.
		for (Iterator<String> iterator = tempList.iterator(); iterator.hasNext();) {
			String fileName = iterator.next();
			if(!fileName.endsWith(PAINTDRAFT_FILE_EXT)){
				iterator.remove();
			}
		}
	}
	
	/**
	 * With isInit false the folder is not rescanned and the earlier listing is filtered again; the
	 * returned list is the handler's own field, so changes to it change what getPaintDraftEntities
	 * reads.
	 */
	public ArrayList<String> getPaintDraftAllFilesName(boolean isInit){
		if(isInit){
			getPaintDraftAllFilesInfo();
		}
		filterPaintDraftFile(fileNameList);
		return  fileNameList;
	}
		
	/**
	 * Names in the listing already end with the extension, hence the true flag; drafts that fail
	 * to load or fail the file checks are left out.
	 */
	public ArrayList<PaintDraftEntity> getPaintDraftEntities(){
		ArrayList<PaintDraftEntity> paintDraftEntities=new ArrayList<PaintDraftEntity>();
		for (Iterator<String> iterator = fileNameList.iterator(); iterator.hasNext();) {
			String fileName = iterator.next();
			PaintDraftEntity paintDraftData = getPaintDraftData(fileName,true);
			if(paintDraftData!=null){
				paintDraftEntities.add(paintDraftData);
			}
		}
		return paintDraftEntities;
	}
	
	/**
	 * backgroundPciturePathOnly must be a decimal long: it becomes both the entity time and part
	 * of the file name, so "12345" gives time 12345 and "draft12345.xvid", and a non-numeric value
	 * throws NumberFormatException here.
	 */
	public boolean savePaintDraftData(String backgroundPciturePathOnly,int backgroundColor,String backgroundPicturePath,String froegroundPciturePath, String thumbnailPciturePath){
		String paintDraftDirPath=getPaintDraftDirPath();
		String paintDraftName=PAINTDRAFT_FILE_PRE+backgroundPciturePathOnly;
		String paintDraftFileName=paintDraftName+PAINTDRAFT_FILE_EXT;
		String paintDraftFullPath=paintDraftDirPath+ paintDraftFileName;
		
		LogUtil.debug(null, backgroundColor+"");
		
		if (paintDraftEntity == null) {
			paintDraftEntity = new PaintDraftEntity();
		}
		paintDraftEntity.setTime(Long.parseLong(backgroundPciturePathOnly));
		paintDraftEntity.setBackgroundColor(backgroundColor);
		paintDraftEntity.setBackgroundPicturePath(backgroundPicturePath);
		paintDraftEntity.setFroegroundPciturePath(froegroundPciturePath);
		paintDraftEntity.setThumbnailPciturePath(thumbnailPciturePath);
		paintDraftEntity.setPaintDraftPath(paintDraftFullPath);
		
		return savePaintDraftDataFullPath(paintDraftFullPath);
		
	}

	
	/**
	 * Loads a draft and keeps it only if its recorded draft file, thumbnail, foreground and
	 * background pictures all exist; the first missing one makes it delete the rest of the set and
	 * return null.
	 */
	public PaintDraftEntity getPaintDraftData(String paintDraftFileName,boolean isContainsExt){
		String paintDraftDirPath=getPaintDraftDirPath();
		String paintDraftFullPath=paintDraftDirPath+paintDraftFileName;
		if(!isContainsExt){
			paintDraftFullPath+=PAINTDRAFT_FILE_EXT;
		}
		PaintDraftEntity paintDraftData = getPaintDraftDataFullPath(paintDraftFullPath);
		if(paintDraftData!=null){
			paintDraftData.getTime();
			paintDraftData.getBackgroundColor();
			String paintDraftPath = paintDraftData.getPaintDraftPath();
			String backgroundPicturePath = paintDraftData.getBackgroundPicturePath();
			String froegroundPciturePath = paintDraftData.getFroegroundPciturePath();
			String thumbnailPciturePath = paintDraftData
					.getThumbnailPciturePath();
			if (!FileUtil.isFileExist(paintDraftPath)) {
				if (FileUtil.isFileExist(froegroundPciturePath)) {
					FileUtil.deleteFile(froegroundPciturePath);
				}
				// A background of "transparent" is not a file, so it is never deleted.
				if (!backgroundPicturePath.equals("transparent")) {
					if (FileUtil.isFileExist(backgroundPicturePath)) {
						FileUtil.deleteFile(backgroundPicturePath);
					}
				}

				if (FileUtil.isFileExist(thumbnailPciturePath)) {
					FileUtil.deleteFile(thumbnailPciturePath);
				}
				return null;
			}
			if (!FileUtil.isFileExist(thumbnailPciturePath)) {
				if (FileUtil.isFileExist(paintDraftPath)) {
					FileUtil.deleteFile(paintDraftPath);
				}

				if (FileUtil.isFileExist(froegroundPciturePath)) {
					FileUtil.deleteFile(froegroundPciturePath);
				}
				if (!backgroundPicturePath.equals("transparent")) {
					if (FileUtil.isFileExist(backgroundPicturePath)) {
						FileUtil.deleteFile(backgroundPicturePath);
					}
				}
				return null;
			}
			if (!FileUtil.isFileExist(froegroundPciturePath)) {
				if (FileUtil.isFileExist(paintDraftPath)) {
					FileUtil.deleteFile(paintDraftPath);
				}
				if (!backgroundPicturePath.equals("transparent")) {
					if (FileUtil.isFileExist(backgroundPicturePath)) {
						FileUtil.deleteFile(backgroundPicturePath);
					}
				}
				if (FileUtil.isFileExist(thumbnailPciturePath)) {
					FileUtil.deleteFile(thumbnailPciturePath);
				}
				return null;
			}
			// A background of "transparent" counts as present even though no such file exists.
			if (!FileUtil.isFileExist(backgroundPicturePath)) {
				if (!backgroundPicturePath.equals("transparent")) {
					if (FileUtil.isFileExist(paintDraftPath)) {
						FileUtil.deleteFile(paintDraftPath);
					}
					if (FileUtil.isFileExist(froegroundPciturePath)) {
						FileUtil.deleteFile(froegroundPciturePath);
					}
					if (FileUtil.isFileExist(thumbnailPciturePath)) {
						FileUtil.deleteFile(thumbnailPciturePath);
					}
					return null;
				}
			}
		}
		return paintDraftData;
	}
	
	/**
	 * Needs a current entity and a path, else returns false without writing; the file is opened
	 * with append false, so an existing draft is overwritten.
	 */
	public boolean savePaintDraftDataFullPath(String paintDraftFullPath){
		if (paintDraftEntity == null || paintDraftFullPath==null)
			return false;
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(paintDraftFullPath,false);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(paintDraftEntity);
			fos.flush();
			oos.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}catch(Exception e){
			e.printStackTrace();
			return true;
		} finally {
			if (fos != null) {
				try {
					// Closing again in finally covers the case where writing failed before the
					// normal close.
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		// Recorded only after the write, so deletePaintDraft targets the last draft written.
		lastSaveFullPath = paintDraftFullPath;
		
		return true;
	}
	
	private PaintDraftEntity getPaintDraftDataFullPath(String paintDraftFullPath){
		
		PaintDraftEntity tempPaintDraftEntity=null;
		// A null path or a missing file returns null without opening anything.
		if(paintDraftFullPath==null){
			return tempPaintDraftEntity;
		}
		File f=new File(paintDraftFullPath);
		if(!f.exists()){
			return tempPaintDraftEntity;
		}
		try {
			FileInputStream fis=null;
			ObjectInputStream ois=null;
			try {
				fis=new FileInputStream(paintDraftFullPath);
				// Only a paint draft is read back: a file of another class is refused before it is
				// built.
				ois=new ObjectInputStream(fis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if (!PaintDraftEntity.class.getName().equals(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "not a paint draft");
						}
						return super.resolveClass(desc);
					}
				};
				// Any read or cast failure, including a refused class, is printed and leaves the
				// result null.
				tempPaintDraftEntity=(PaintDraftEntity) ois.readObject();
				ois.close();
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			} finally {
				if (fis != null) {
					fis.close();
				}
			}
		} catch (Throwable e) {
		}
		return tempPaintDraftEntity;
		
	}
	
}
