import javax.microedition.rms.RecordStore;

public final class SaveStore
{
	private RecordStore store;

	public SaveStore(String name)
	{
		try
		{
			// true creates the store if it is absent; if opening fails, store stays null and later
			// calls fail without notice (load returns null).
			this.store = RecordStore.openRecordStore(name, true);
		}
		catch (Exception x) {}
	}

	// the record, or null
	public byte[] load(int id)
	{
		try
		{
			return this.store.getRecord(id);
		}
		catch (Exception x)
		{
			return null;
		}
	}

	// writes record id, adding empty records up to it as needed
	public void save(int id, byte[] data)
	{
		try
		{
			// Record IDs count up from getNextRecordID; saving id 3 into an empty store first adds
			// empty records 1, 2 and 3.
			while (this.store.getNextRecordID() <= id)
				this.store.addRecord(null, 0, 0);
			this.store.setRecord(id, data, 0, data.length);
		}
		catch (Exception x) {}
	}
}
