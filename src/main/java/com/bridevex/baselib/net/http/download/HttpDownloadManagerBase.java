/*
 * Keeps an in-memory list of HttpDownloadTask objects that mirrors rows in a DbContext. The
 * constructor loads stored tasks, createTask stores and lists a new task, and destroyTask calls
 * the task's own destroyTask before deleting it from both. All list access is synchronized on
 * mTaskList. Subclasses supply the HTTP task factory.
 */
package com.bridevex.baselib.net.http.download;

import com.bridevex.baselib.db.DbContext;
import com.bridevex.baselib.net.http.impl.IHttpTaskFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class HttpDownloadManagerBase {
	private final List<HttpDownloadTask> mTaskList;

	private DbContext mDbContext;

	protected HttpDownloadManagerBase(DbContext dbContext) {
		mTaskList = new ArrayList<HttpDownloadTask>();
		// A null context is rejected before inintManager runs, because that step reads the saved
		// tasks through it.
		if (dbContext == null) {
			throw new IllegalArgumentException(
					"the argument 'dbContext' can`t be null, it is necessary for this Class");
		}
		inintManager(dbContext);
	}

	public List<HttpDownloadTask> getTaskList() {
		List<HttpDownloadTask> result = new ArrayList<HttpDownloadTask>();
		// The list is copied under the lock, so callers can iterate the result while other threads
		// add or remove tasks.
		synchronized (mTaskList) {
			result.addAll(mTaskList);
		}
		return result;
	}

	public HttpDownloadTask createTask(String url, String localPath) {
		return createTask(url, localPath, null, null);
	}

	public HttpDownloadTask createTask(String url, String localPath,
			Long totalSize) {
		return createTask(url, localPath, null, totalSize);
	}

	public HttpDownloadTask createTask(String url, String localPath,
			Integer maxThreadCount) {
		return createTask(url, localPath, maxThreadCount, null);
	}

	public HttpDownloadTask createTask(String url, String localPath,
			Integer maxThreadCount, Long totalSize) {
		HttpDownloadTask task = new HttpDownloadTask(url, localPath,
				maxThreadCount, totalSize, mDbContext);
		// The database add and the list add share one lock, so the stored rows and the in-memory
		// list stay in step.
		synchronized (mTaskList) {
			mDbContext.add(task);
			mTaskList.add(task);
			return task;
		}

	}

	public void destroyTask(HttpDownloadTask task) {
		task.destroyTask();
		synchronized (mTaskList) {
			mDbContext.delete(task);
			mTaskList.remove(task);
		}
	}

	abstract protected IHttpTaskFactory getHttpTaskFactory();

	private void inintManager(DbContext dbContext) {
		mDbContext = dbContext;
		synchronized (mTaskList) {
			mTaskList.addAll(mDbContext.getList(new HttpDownloadTask()));
		}
	}

	public static final String LOG_TAG = "HttpDownload";
}
