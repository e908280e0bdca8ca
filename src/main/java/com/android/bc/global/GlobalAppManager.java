/*
 * Loads saved devices at init: it opens the database through DBOpenHelper, whose tables are built
 * by reflection from the fields of the two entity classes, reads the device rows in id order,
 * places each channel row on its device by index, registers each device with the SDK to get a
 * handle, and appends it to the list. Adding, updating and deleting keep the list, the rows and
 * the SDK handle in step, and they rely on init having opened the database; release undoes init.
 * Copies used for editing are matched back to list objects by device id and channel id. The two
 * timers both end up in openClosedDevices, which works on a snapshot of the list.
 */
package com.android.bc.global;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.android.bc.api.JniAPI;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.info.InfoManager;
import com.bc.greendao.DBChannelInfo;
import com.bc.greendao.DBDeviceInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The registry of devices and their channels behind every screen. Devices and channels are kept
 * in memory, in the SQLite database (one row per device and per channel, with one column per
 * field of DBDeviceInfo and DBChannelInfo) and in the SDK, which gives each device its handle.
 * It also holds the device and channel being edited, and runs the automatic open and search.
 */
public class GlobalAppManager
{
    private static final String TAG = "GlobalAppManager";
    
    /**
     * These names are used both when the tables are created and in every query, so renaming one
     * leaves rows saved under the old name unread.
     */
    private static final String TABLE_DEVICE = "DEVICE_INFO";
    private static final String TABLE_CHANNEL = "CHANNEL_INFO";
    
    /**
     * Created on first use inside getInstance; there is only ever this one shared object.
     */
    private static GlobalAppManager sInstance;
    
    /**
     * Kept in load order (ascending id) followed by add order; the shown methods change it only
     * while holding this object's lock.
     */
    private final ArrayList<Device> mDeviceList = new ArrayList<>();
    /**
     * Null before init and after release; every method that writes rows checks it and gives up
     * while it is null.
     */
    private SQLiteDatabase mDatabase;
    /**
     * The edit device and edit channel are copies that a settings screen edits; getCurrentGlDevice
     * and getCurrentGlobalChannel find their list objects by id.
     */
    private Device mEditDevice;
    private Channel mEditChannel;
    /**
     * Null while not running; each start cancels the previous timer first, so at most one of each
     * is scheduled.
     */
    private Timer mAutoOpenTimer;
    private Timer mAutoSearchTimer;
    
    /**
     * The static synchronized method locks the class, so two threads calling it at the same time
     * still get one instance.
     */
    public static synchronized GlobalAppManager getInstance()
    {
        if (null == sInstance)
        {
            sInstance = new GlobalAppManager();
        }
        return sInstance;
    }
    
    /**
     * Opens the database and loads every saved device with its channels, adding each to the SDK.
     * An app without a name of its own uses InfoManager.DB_NAME.
     */
    public synchronized void init(Context context, String dbName)
    {
        // A second init first releases everything; without this the device rows would be appended
        // to a list that already holds them, each with a second SDK handle.
        if (null != mDatabase)
        {
            release();
        }
        // A null or empty name falls back to the shared database name.
        boolean isNoName = (null == dbName) || dbName.isEmpty();
        mDatabase = new DBOpenHelper(context, isNoName ? InfoManager.DB_NAME : dbName).getWritableDatabase();
        // Ordering by id keeps the list in the order the devices were first added, because
        // AUTOINCREMENT ids only grow.
        Cursor deviceCursor = mDatabase.query(TABLE_DEVICE, null, null, null, null, null, "id");
        while (deviceCursor.moveToNext())
        {
            DBDeviceInfo deviceInfo = readEntity(deviceCursor, DBDeviceInfo.class);
            Device device = new Device();
            device.setDBDeviceInfo(deviceInfo);
            // The channel count is restored from the row before the channel rows are matched to
            // the device.
            device.setChannelCount(deviceInfo.getChannelCount());
            // Only this device's channel rows are read, in channelIndex order; a row whose index
            // getChannelAtIndex returns null for is skipped and its saved data is not applied.
            Cursor channelCursor = mDatabase.query(TABLE_CHANNEL, null, "deviceID = ?",
                new String[] {String.valueOf(device.getDeviceId())}, null, null, "channelIndex");
            while (channelCursor.moveToNext())
            {
                DBChannelInfo channelInfo = readEntity(channelCursor, DBChannelInfo.class);
                Channel channel = device.getChannelAtIndex(channelInfo.getChannelIndex());
                if (null != channel)
                {
                    channel.setDBChannelInfo(channelInfo);
                }
            }
            // Each channel cursor is closed before moving to the next device, so only one channel
            // cursor is open at a time.
            channelCursor.close();
            // If the SDK refuses the device, it still joins the list without a new handle;
            // openClosedDevices then passes it over, and modifyDeviceInDBAndSDK tries the SDK
            // again.
            addDeviceToSDK(device);
            mDeviceList.add(device);
        }
        deviceCursor.close();
        Log.d(TAG, "(init) --- loaded devices: " + mDeviceList.size());
    }
    
    /**
     * Stops the automatic jobs, removes every device from the SDK and closes the database.
     */
    public synchronized void release()
    {
        // The timers are stopped first so that no further tick starts opening devices that are
        // about to be removed.
        stopDeviceAutoSearch();
        cancelAutoOpenTimer();
        for (Device device : mDeviceList)
        {
            removeDeviceFromSDK(device);
            device.quitDeviceThread();
        }
        mDeviceList.clear();
        mEditDevice = null;
        mEditChannel = null;
        // Setting the field back to null makes later database methods return early instead of
        // using a closed database.
        if (null != mDatabase)
        {
            mDatabase.close();
            mDatabase = null;
        }
    }
    
    // ---------------------------------------------------------------- devices
    
    public List<Device> getDeviceList()
    {
        // Returns the list itself, not a copy, and without taking the lock, so later adds and
        // deletes show through it.
        return mDeviceList;
    }
    
    public int getDevicesCount()
    {
        return mDeviceList.size();
    }
    
    public synchronized Device getDeviceAtIndex(int index)
    {
        // An index out of range gives null rather than an exception; for example, index 3 in a
        // list of 3 gives null.
        return ((index >= 0) && (index < mDeviceList.size())) ? mDeviceList.get(index) : null;
    }
    
    public synchronized Device getDeviceByDeviceID(int deviceId)
    {
        for (Device device : mDeviceList)
        {
            if (device.getDeviceId() == deviceId)
            {
                return device;
            }
        }
        return null;
    }
    
    public synchronized Device getDeviceByUID(String uid)
    {
        for (Device device : mDeviceList)
        {
            // UIDs match regardless of case, and a null uid matches nothing.
            if ((null != uid) && uid.equalsIgnoreCase(device.getDeviceUid()))
            {
                return device;
            }
        }
        return null;
    }
    
    /**
     * The device a push names: by the UID the push server knows it by, or else by its own UID.
     */
    public synchronized Device getDeviceByPushUID(String pushUID)
    {
        for (Device device : mDeviceList)
        {
            // The push UID must match exactly, case included; only when no device has it is the
            // value tried again as an ordinary UID, where case is ignored.
            if ((null != pushUID) && pushUID.equals(device.getPushUID()))
            {
                return device;
            }
        }
        return getDeviceByUID(pushUID);
    }
    
    public synchronized boolean isDeviceExistByHandle(int pushHandle)
    {
        for (Device device : mDeviceList)
        {
            if (device.getPushHandle() == pushHandle)
            {
                return true;
            }
        }
        return false;
    }
    
    public Device getDeviceByChannel(Channel channel)
    {
        // A channel is tied to its device only through the device id the channel carries.
        return (null == channel) ? null : getDeviceByDeviceID(channel.getDeviceId());
    }
    
    /**
     * @return true when the list holds a device with the id of the given one
     */
    public boolean isDeviceExist(Device device)
    {
        // The match is by id only, so an edited copy of a listed device counts as existing.
        return (null != device) && (null != getDeviceByDeviceID(device.getDeviceId()));
    }
    
    /**
     * @return true when another device of the list has the same UID, or the same address and port
     */
    public synchronized boolean isDeviceHostExist(Device device)
    {
        if (null == device)
        {
            return false;
        }
        String uid = device.getDeviceUid();
        String ip = device.getDeviceIp();
        for (Device other : mDeviceList)
        {
            // The device itself, or a copy with the same id, is skipped so that saving an
            // unchanged device does not report a clash with itself.
            if (other.getDeviceId() == device.getDeviceId())
            {
                continue;
            }
            // An empty or null UID is not compared, so two devices that are both reached by
            // address don't clash through their UIDs.
            if ((null != uid) && !uid.isEmpty() && uid.equalsIgnoreCase(other.getDeviceUid()))
            {
                return true;
            }
            // An address counts as taken only when both the address, ignoring case, and the port
            // match another device.
            if ((null != ip) && !ip.isEmpty() && ip.equalsIgnoreCase(other.getDeviceIp())
                && String.valueOf(device.getDevicePort()).equals(other.getDevicePort()))
            {
                return true;
            }
        }
        return false;
    }
    
    public synchronized boolean getIsHasBatteryDevice()
    {
        for (Device device : mDeviceList)
        {
            if (device.isBatteryDevice())
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Saves the device as a new row, whose row id becomes the device id, with its channels, adds it
     * to the SDK and to the list. The device object itself joins the list.
     */
    public synchronized boolean addDeviceToDbAndDeviceManager(Device device)
    {
        if ((null == device) || (null == mDatabase) || isDeviceExist(device))
        {
            Log.e(TAG, "(addDeviceToDbAndDeviceManager) --- device is null or already added");
            return false;
        }
        ContentValues values = toContentValues(device.getDBDeviceInfo());
        // The id column is left out so that SQLite's AUTOINCREMENT chooses it; insert returns -1
        // on failure.
        values.remove("id");
        long rowId = mDatabase.insert(TABLE_DEVICE, null, values);
        if (rowId < 0)
        {
            Log.e(TAG, "(addDeviceToDbAndDeviceManager) --- insert failed");
            return false;
        }
        // The new row id becomes the device id, and every channel is given it before its rows are
        // written, so channel rows and getDeviceByChannel point to the new device.
        device.setDeviceId((int)rowId);
        for (Channel channel : device.getChannelList())
        {
            channel.setDeviceId((int)rowId);
        }
        // Channels are saved before the SDK call; the result of addDeviceToSDK is not checked, so
        // a device the SDK refuses is still listed and true is returned.
        saveChannels(device);
        addDeviceToSDK(device);
        mDeviceList.add(device);
        return true;
    }
    
    /**
     * Adds a device that is not in the list yet; a device already in the list is left to
     * updateDevice.
     */
    public boolean addDevice(Device device)
    {
        return addDeviceToDbAndDeviceManager(device);
    }
    
    /**
     * Copies the saved fields of an edited copy into the device of the list with the same id, then
     * saves it in the database and in the SDK.
     */
    public synchronized boolean updateDevice(Device device)
    {
        Device glDevice = (null == device) ? null : getDeviceByDeviceID(device.getDeviceId());
        if (null == glDevice)
        {
            Log.e(TAG, "(updateDevice) --- device is not in the list");
            return false;
        }
        // When the list object itself is passed, nothing needs copying. Otherwise only the saved
        // device info, cloned so that later edits to the copy stay off the list device, and the
        // channel count are taken; the copy's channel objects are not.
        if (glDevice != device)
        {
            try
            {
                glDevice.setDBDeviceInfo((DBDeviceInfo)device.getDBDeviceInfo().clone());
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
                return false;
            }
            glDevice.setChannelCount(device.getChannelCount());
        }
        return modifyDeviceInDBAndSDK(glDevice);
    }
    
    /**
     * Saves the device row and its channel rows; rows of channels beyond its count are dropped.
     */
    public synchronized boolean updateDeviceInDB(Device device)
    {
        if ((null == device) || (null == mDatabase))
        {
            return false;
        }
        // Binds the device id once and reuses it for both the device row and its channel rows.
        String[] idArgs = {String.valueOf(device.getDeviceId())};
        int rows = mDatabase.update(TABLE_DEVICE, toContentValues(device.getDBDeviceInfo()), "id = ?", idArgs);
        // Drops the rows of channels the device no longer has: lowering the count from 4 to 2
        // deletes the rows with index 2 and 3. The remaining channels are then written again.
        mDatabase.delete(TABLE_CHANNEL, "deviceID = ? AND channelIndex >= ?",
            new String[] {idArgs[0], String.valueOf(device.getChannelCount())});
        saveChannels(device);
        // True only when the device row was actually there; the channel rows are written either
        // way.
        return rows > 0;
    }
    
    /**
     * Saves the device in the database and gives the SDK its new address and login.
     */
    public synchronized Boolean modifyDeviceInDBAndSDK(Device device)
    {
        // The database is written first, so when it fails the SDK keeps its old address and login.
        if (!updateDeviceInDB(device))
        {
            Log.e(TAG, "(modifyDeviceInDBAndSDK) --- update database failed");
            return false;
        }
        // A device without a handle is added to the SDK instead, which gives it one; otherwise a
        // non-negative result from nativeModifyDevice counts as success.
        if (device.getDeviceHandle() < 0)
        {
            return addDeviceToSDK(device);
        }
        return JniAPI.nativeModifyDevice(device.getDeviceHandle(), device) >= 0;
    }
    
    /**
     * Closes the device, removes it from the SDK, the database and the list, with its snapshots.
     */
    public synchronized boolean deleteDevice(Device device)
    {
        // The device is looked up by id, so an edited copy can be passed; only the list object is
        // closed and removed.
        Device glDevice = (null == device) ? null : getDeviceByDeviceID(device.getDeviceId());
        if ((null == glDevice) || (null == mDatabase))
        {
            return false;
        }
        String[] idArgs = {String.valueOf(glDevice.getDeviceId())};
        // Channel rows and the device row go first, then the list entry, snapshots, SDK handle and
        // device thread; true is returned even when no rows were deleted.
        mDatabase.delete(TABLE_CHANNEL, "deviceID = ?", idArgs);
        mDatabase.delete(TABLE_DEVICE, "id = ?", idArgs);
        mDeviceList.remove(glDevice);
        glDevice.removeDeviceSnaps();
        removeDeviceFromSDK(glDevice);
        glDevice.quitDeviceThread();
        // The edit device is dropped when it is a copy of the deleted device, so
        // getCurrentGlDevice no longer finds a device that has gone.
        if ((null != mEditDevice) && (mEditDevice.getDeviceId() == glDevice.getDeviceId()))
        {
            mEditDevice = null;
        }
        return true;
    }
    
    private boolean addDeviceToSDK(Device device)
    {
        // A negative handle means the SDK refused the device; the device's handle is then left as
        // it was.
        int handle = JniAPI.nativeAddDevice(device);
        if (handle < 0)
        {
            Log.e(TAG, "(addDeviceToSDK) --- nativeAddDevice failed: " + device.getDeviceName());
            return false;
        }
        device.setDeviceHandle(handle);
        return true;
    }
    
    private void removeDeviceFromSDK(Device device)
    {
        int handle = device.getDeviceHandle();
        // Only a device holding a handle is touched. It is closed while the handle is still set,
        // then marked invalid before the SDK forgets the handle, so the device never keeps a
        // handle the SDK has dropped.
        if (handle >= 0)
        {
            device.closeDevice();
            device.setDeviceHandle(Device.INVALID_DEVICE_HANDLE);
            JniAPI.nativeRemoveDevice(handle);
        }
    }
    
    // ---------------------------------------------------------------- edit device and channel
    
    public Device getEditDevice()
    {
        return mEditDevice;
    }
    
    public void setEditDevice(Device editDevice)
    {
        mEditDevice = editDevice;
    }
    
    public Channel getEditChannel()
    {
        return mEditChannel;
    }
    
    public void setEditChannel(Channel editChannel)
    {
        mEditChannel = editChannel;
    }
    
    /**
     * The device of the list that the edit device is a copy of.
     */
    public Device getCurrentGlDevice()
    {
        // Null when nothing is being edited or when that device has since been deleted.
        return (null == mEditDevice) ? null : getDeviceByDeviceID(mEditDevice.getDeviceId());
    }
    
    /**
     * The channel of the list that the edit channel is a copy of.
     */
    public Channel getCurrentGlobalChannel()
    {
        return getChannlByChannel(mEditChannel);
    }
    
    // ---------------------------------------------------------------- channels
    
    public Channel getChannelByDeviceIdAndChannelId(int deviceId, int channelId)
    {
        Device device = getDeviceByDeviceID(deviceId);
        // The channel id is used as the device's channel index.
        return (null == device) ? null : device.getChannelAtIndex(channelId);
    }
    
    /**
     * The channel of the list with the device and channel id of the given one, which may be a copy.
     */
    public Channel getChannlByChannel(Channel channel)
    {
        // Both ids are read from the given channel, so a copy finds the list object; null gives
        // null.
        return (null == channel) ? null : getChannelByDeviceIdAndChannelId(channel.getDeviceId(),
            channel.getChannelId());
    }
    
    public Channel getChannelByChannel(Channel channel)
    {
        return getChannlByChannel(channel);
    }
    
    public synchronized ArrayList<Channel> getAvailableChannels()
    {
        // A new list every call, holding the devices' own channel objects in device order;
        // changing this list doesn't touch the devices, but changing a channel in it does.
        ArrayList<Channel> channels = new ArrayList<>();
        for (Device device : mDeviceList)
        {
            channels.addAll(device.getChannelList());
        }
        return channels;
    }
    
    /**
     * Channels chosen for live view, in device order.
     */
    public ArrayList<Channel> getPreviewSelChannels()
    {
        ArrayList<Channel> channels = new ArrayList<>();
        for (Channel channel : getAvailableChannels())
        {
            // Uses the selection flag for live view; getAlarmSelChannels does the same with the
            // alarm flag.
            if (Channel.IS_SELECTED == channel.getIsSelected())
            {
                channels.add(channel);
            }
        }
        return channels;
    }
    
    /**
     * Channels that the last alarm push named.
     */
    public ArrayList<Channel> getAlarmSelChannels()
    {
        ArrayList<Channel> channels = new ArrayList<>();
        for (Channel channel : getAvailableChannels())
        {
            if (Channel.IS_SELECTED == channel.getIsAlarmSelected())
            {
                channels.add(channel);
            }
        }
        return channels;
    }
    
    public void setAllChannelsNotSel()
    {
        for (Channel channel : getAvailableChannels())
        {
            // Only the objects in memory change; updateDBAllChannels writes the flags to the
            // database.
            channel.setIsSelected(Channel.IS_NOT_SELECTED);
        }
    }
    
    public void setAllChannelsAlarmNotSel()
    {
        for (Channel channel : getAvailableChannels())
        {
            channel.setIsAlarmSelected(Channel.IS_NOT_SELECTED);
        }
    }
    
    /**
     * Saves the selection and stream of every channel.
     */
    public synchronized void updateDBAllChannels()
    {
        // Rewrites every channel row of every device, each device in its own transaction.
        for (Device device : mDeviceList)
        {
            saveChannels(device);
        }
    }
    
    public void updateChannelsSelInfo()
    {
        updateDBAllChannels();
    }
    
    public synchronized void updateChannelInfoInDB(DBChannelInfo channelInfo)
    {
        // A row is written only for a device that is still listed, so rows for deleted devices are
        // not brought back; a row with the same device id and channel index is replaced rather
        // than duplicated.
        if ((null != channelInfo) && (null != mDatabase) && isDeviceExistById((int)channelInfo.getDeviceID()))
        {
            mDatabase.insertWithOnConflict(TABLE_CHANNEL, null, toContentValues(channelInfo),
                SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
    
    private boolean isDeviceExistById(int deviceId)
    {
        return null != getDeviceByDeviceID(deviceId);
    }
    
    private void saveChannels(Device device)
    {
        // A negative id means the device has no row yet, so its channels are not written.
        if ((null == mDatabase) || (device.getDeviceId() < 0))
        {
            return;
        }
        // One transaction per device: if any insert throws, endTransaction runs without
        // setTransactionSuccessful and none of that device's channel rows change.
        mDatabase.beginTransaction();
        try
        {
            for (Channel channel : device.getChannelList())
            {
                DBChannelInfo channelInfo = channel.getDBChannelInfo();
                // The device id is copied into each row so that rows written after the insert
                // carry the id the database assigned.
                channelInfo.setDeviceID(device.getDeviceId());
                // The primary key on device id and channel index makes this an overwrite for
                // channels that already have a row.
                mDatabase.insertWithOnConflict(TABLE_CHANNEL, null, toContentValues(channelInfo),
                    SQLiteDatabase.CONFLICT_REPLACE);
            }
            mDatabase.setTransactionSuccessful();
        }
        finally
        {
            mDatabase.endTransaction();
        }
    }
    
    // ---------------------------------------------------------------- open and search
    
    /**
     * Opens now, and then every AUTO_DEVICES_OPEN_DURATION seconds, each device that is not open
     * yet, battery devices aside, each on its own device thread.
     */
    public synchronized boolean startDeviceAutoOpen()
    {
        // Cancelling first keeps a second start from leaving two timers running.
        cancelAutoOpenTimer();
        // A daemon timer thread, so the timer alone keeps no process alive; delay 0 runs the first
        // pass at once, and the period is the seconds value times 1000 as a long.
        mAutoOpenTimer = new Timer("DeviceAutoOpen", true);
        mAutoOpenTimer.schedule(new TimerTask() {
            @Override
            public void run()
            {
                openClosedDevices();
            }
        }, 0, GlobalApplication.AUTO_DEVICES_OPEN_DURATION * 1000L);
        // Always true; scheduling either succeeds or throws.
        return true;
    }
    
    public synchronized void stopDeviceAutoOpen(boolean isLogoutAll)
    {
        cancelAutoOpenTimer();
        for (Device device : mDeviceList)
        {
            // Every device has its auto open flag cleared; only when logging everything out is
            // each device that holds a handle also closed.
            device.setDeviceAutoOpenSDK(false);
            if (isLogoutAll && (device.getDeviceHandle() >= 0))
            {
                device.closeDeviceInDeviceHandler();
            }
        }
    }
    
    private void cancelAutoOpenTimer()
    {
        if (null != mAutoOpenTimer)
        {
            mAutoOpenTimer.cancel();
            mAutoOpenTimer = null;
        }
    }
    
    /**
     * Searches again every AUTO_DEVICES_SEARCH_DURATION seconds while a local network is up.
     */
    public synchronized void startDeviceAutoSearch()
    {
        // Stops any running search timer first, so there is only one; it is scheduled like the
        // open timer, delay 0 and the seconds value times 1000.
        stopDeviceAutoSearch();
        mAutoSearchTimer = new Timer("DeviceAutoSearch", true);
        mAutoSearchTimer.schedule(new TimerTask() {
            @Override
            public void run()
            {
                startDeviceSearchOnce();
            }
        }, 0, GlobalApplication.AUTO_DEVICES_SEARCH_DURATION * 1000L);
    }
    
    public synchronized void stopDeviceAutoSearch()
    {
        if (null != mAutoSearchTimer)
        {
            mAutoSearchTimer.cancel();
            mAutoSearchTimer = null;
        }
    }
    
    /**
     * Looks for the saved devices on the network: every device that is not open, battery devices
     * aside, is tried again at its saved address.
     */
    public void startDeviceSearchOnce()
    {
        openClosedDevices();
    }
    
    private void openClosedDevices()
    {
        ArrayList<Device> devices;
        // The list is copied under the lock and the opens happen outside it, so a slow open
        // doesn't block other calls and adds or deletes during the loop don't disturb it.
        synchronized (this)
        {
            devices = new ArrayList<>(mDeviceList);
        }
        for (Device device : devices)
        {
            // Battery devices, devices without an SDK handle and devices already open are all
            // skipped.
            if (!device.isBatteryDevice() && (device.getDeviceHandle() >= 0) && !device.isDeviceOpen())
            {
                device.openDeviceInDeviceHandler();
            }
        }
    }
    
    /**
     * Closes every battery device except those given, so that they sleep and save power.
     */
    public synchronized void closeAllBatteryDevices(List<Device> keepOpenDevices)
    {
        for (Device device : mDeviceList)
        {
            // A null keep list closes every open battery device.
            if (device.isBatteryDevice() && ((null == keepOpenDevices) || !keepOpenDevices.contains(device))
                && device.isDeviceOpen())
            {
                device.closeDeviceInDeviceHandler();
            }
        }
    }
    
    public void closeAllBatteryDevices()
    {
        closeAllBatteryDevices(null);
    }
    
    // ---------------------------------------------------------------- database rows
    
    private static ArrayList<Field> getColumnFields(Class<?> entityClass)
    {
        // Only fields declared on the class itself, not inherited ones, become columns, and static
        // fields are left out; setAccessible lets private fields be read and written.
        ArrayList<Field> fields = new ArrayList<>();
        for (Field field : entityClass.getDeclaredFields())
        {
            if (!Modifier.isStatic(field.getModifiers()))
            {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
    
    private static String getColumnType(Field field)
    {
        Class<?> type = field.getType();
        // Text fields become TEXT and all others INTEGER, booleans and longs included; that gives
        // a field named id INTEGER PRIMARY KEY, which SQLite requires for AUTOINCREMENT.
        return (String.class == type) ? "TEXT" : "INTEGER";
    }
    
    /**
     * Each field becomes a value keyed by its own name: null as NULL, a Boolean as 1 or 0, any
     * Number as a long, and anything else as its toString text. An access failure returns the
     * values gathered so far.
     */
    private static ContentValues toContentValues(Object entity)
    {
        ContentValues values = new ContentValues();
        try
        {
            for (Field field : getColumnFields(entity.getClass()))
            {
                Object value = field.get(entity);
                String name = field.getName();
                if (null == value)
                {
                    values.putNull(name);
                }
                else if (value instanceof Boolean)
                {
                    values.put(name, (Boolean)value ? 1 : 0);
                }
                else if (value instanceof Number)
                {
                    values.put(name, ((Number)value).longValue());
                }
                else
                {
                    values.put(name, value.toString());
                }
            }
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return values;
    }
    
    /**
     * Needs a no-argument constructor. A column that is missing or NULL leaves the field at its
     * default; booleans come back true for any non-zero value; long fields are read as long and
     * all other non-text fields as int. Any failure becomes an IllegalStateException, which stops
     * init.
     */
    private static <T> T readEntity(Cursor cursor, Class<T> entityClass)
    {
        try
        {
            T entity = entityClass.newInstance();
            for (Field field : getColumnFields(entityClass))
            {
                int index = cursor.getColumnIndex(field.getName());
                if ((index < 0) || cursor.isNull(index))
                {
                    continue;
                }
                Class<?> type = field.getType();
                if (String.class == type)
                {
                    field.set(entity, cursor.getString(index));
                }
                else if ((Boolean.class == type) || (boolean.class == type))
                {
                    field.set(entity, 0 != cursor.getInt(index));
                }
                else if ((Long.class == type) || (long.class == type))
                {
                    field.set(entity, cursor.getLong(index));
                }
                else
                {
                    field.set(entity, cursor.getInt(index));
                }
            }
            return entity;
        }
        catch (Exception e)
        {
            throw new IllegalStateException("cannot read " + entityClass.getSimpleName(), e);
        }
    }
    
    /**
     * With no keys the id column becomes the autoincrement key and the last ", " is cut off. With
     * keys, every column ends in ", " and the key clause closes the list, for example "CREATE
     * TABLE CHANNEL_INFO (a INTEGER, b TEXT, PRIMARY KEY (deviceID, channelIndex))".
     */
    private static String createTableSql(String table, Class<?> entityClass, String keys)
    {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        for (Field field : getColumnFields(entityClass))
        {
            sql.append(field.getName()).append(' ').append(getColumnType(field));
            sql.append("id".equals(field.getName()) && (null == keys) ? " PRIMARY KEY AUTOINCREMENT, " : ", ");
        }
        if (null == keys)
        {
            sql.setLength(sql.length() - 2);
        }
        else
        {
            sql.append("PRIMARY KEY (").append(keys).append(')');
        }
        return sql.append(')').toString();
    }
    
    private static class DBOpenHelper extends SQLiteOpenHelper
    {
        DBOpenHelper(Context context, String dbName)
        {
            // When this version differs from the one stored in the database file, onUpgrade runs
            // on opening.
            super(context, dbName, null, InfoManager.DB_VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(createTableSql(TABLE_DEVICE, DBDeviceInfo.class, null));
            // The composite key makes each device id and channel index pair unique, which the
            // CONFLICT_REPLACE writes rely on to overwrite instead of adding rows.
            db.execSQL(createTableSql(TABLE_CHANNEL, DBChannelInfo.class, "deviceID, channelIndex"));
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Any version change drops both tables and builds them again empty, so saved devices
            // and channels are gone afterwards.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL);
            onCreate(db);
        }
    }
}
