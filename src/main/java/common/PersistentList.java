/*
 * Keeps up to capacity SaveRecord items ordered by isHigherThan, with higher items first, and
 * copies them to and from a record store. load fills the list one record at a time through
 * addOrReplace, so records are ranked whatever order they are read in. The factory's emptyCopy
 * supplies each fresh item to read into.
 */
package common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.SaveRecord;

// PERSISTENT GENERIC LIST STORED IN A RECORDSTORE
public final class PersistentList {

	public SaveRecord itemFactory;

	public SaveRecord[] items;

	public int count = 0;

	private int capacity;

	public PersistentList(SaveRecord itemFactory, int capacity, String storeName) {
		this(itemFactory, capacity);
		load(storeName);
	}

	public PersistentList(SaveRecord itemFactory, int capacity) {
		this.itemFactory = itemFactory;
		this.capacity = capacity;
		items = new SaveRecord[capacity];
	}

	public final int indexOf(SaveRecord item) {
		int i = 0;

		// Stops at the first item the new one ranks above, or at count if there is none.
		while(i < count && !item.isHigherThan(items[i]))
			++i;

		// Returns -1 only when the list is full and the new item ranks above none of its items.
		if(i < capacity) {
			return i;
		}

		return -1;
	}

	public final int addOrReplace(SaveRecord item) {
		int index = indexOf(item);

		if(index == -1) {
			return -1;
		} else {
			// Shifts the tail down one place by swapping; with A, B, C full at capacity 3,
			// inserting X between A and B gives A, X, B and drops C.
			for(int i = index; i < count; ++i) {
				SaveRecord tmp = items[i];
				items[i] = item;
				item = tmp;
			}

			if(count < capacity) {
				items[count] = item;
				++count;
			}
		}

		return index;
	}

	public final void clear() {
		count = 0;
	}

	public final void save(String storeName, boolean append) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);

			// out.reset lets one buffer serve every record.
			for(int i = 0; i < count; ++i) {
				out.reset();
				items[i].save(dataOut);
				byte[] data = out.toByteArray();
				if(append) {
					recordStore.addRecord(data, 0, data.length);
				} else {
					// Overwriting needs records 1 to count to exist already; append adds new
					// records instead.
					recordStore.setRecord(1 + i, data, 0, data.length);
				}
			}

			recordStore.closeRecordStore();
		} catch(RecordStoreException ex) {
			try {
				if(recordStore != null) {
					recordStore.closeRecordStore();
				}
			} catch(RecordStoreException e) {
			}
		}
	}

	public final void load(String storeName) {
		clear();
		RecordStore recordStore = null;
		RecordEnumeration enumeration = null;

		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
			enumeration = recordStore.enumerateRecords(null, null, false);

			while(enumeration.hasNextElement()) {
				byte[] data = enumeration.nextRecord();
				ByteArrayInputStream in = new ByteArrayInputStream(data);
				DataInputStream dataIn = new DataInputStream(in);
				SaveRecord item = itemFactory.emptyCopy();

				// A record that fails to parse is skipped and the rest still load.
				try {
					item.load(dataIn);
					addOrReplace(item);
				} catch(Exception ex) {
				}
			}
		} catch(RecordStoreException ex) {
		}

		try {
			if(enumeration != null) {
				enumeration.destroy();
			}
			if(recordStore != null) {
				recordStore.closeRecordStore();
			}
		} catch(RecordStoreException ex) {
		}
	}
}
