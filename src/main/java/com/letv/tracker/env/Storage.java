/*
 * Groups one memory record, one internal-storage record and any number of external-storage
 * records. The first two are final and created with the object, so callers fill them in through
 * the getters rather than replacing them.
 */
package com.letv.tracker.env;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存、内置存储与外部存储
 */
public class Storage {

	private final Memory memory = new Memory();
	private final ExternalStorage innerStorage = new ExternalStorage();
	private final List<ExternalStorage> externalStorage = new ArrayList<ExternalStorage>();

	public Memory getMemory() {
		return memory;
	}

	public ExternalStorage getInnerStorage() {
		return innerStorage;
	}

	public List<ExternalStorage> getExternalStorage() {
		return externalStorage;
	}

	public void addExternalStorage(ExternalStorage es) {
		externalStorage.add(es);
	}

	/**
	 * 内存容量（KB）
	 */
	public static class Memory {

		private String capacity;

		public String getCapacity() {
			return capacity;
		}

		public void setCapacity(String capacity) {
			this.capacity = capacity;
		}
	}
}
