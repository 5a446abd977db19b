/*
 * Immutable description of one download, assembled through the nested Builder; build copies the
 * builder's current fields, so the builder can be changed afterwards without affecting tasks
 * already built.
 */
package com.jalnovio.navi.offline.impl;

/** A file to download: its id, URL, file name and the listener told of progress and outcome. */
public class DownLoadTask {
	private final String id;
	private final String url;
	private final String fileName;
	private final DownloadListener listener;

	private DownLoadTask(Builder b) {
		id = b.id;
		url = b.url;
		fileName = b.fileName;
		listener = b.listener;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public DownloadListener getListener() {
		return listener;
	}

	public static class Builder {
		private String id;
		private String url;
		private String fileName;
		private DownloadListener listener;

		public Builder setId(String id) {
			this.id = id;
			return this;
		}

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setFileName(String fileName) {
			this.fileName = fileName;
			return this;
		}

		public Builder setListener(DownloadListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * No defaults are set and nothing is checked: unset fields stay null, DownloadManager
		 * reports a null url as a "bad url" error, and a null listener falls back to the
		 * manager's.
		 */
		public DownLoadTask build() {
			return new DownLoadTask(this);
		}
	}
}
