/*
 * Keeps one shared JDBC connection to a MySQL database and answers device lookups from two tables,
 * rootDevice and subDevice. getConnection must run first, because every query method reads the
 * connection field it opens. close and clearConnectionVariable empty that field, so the next
 * getConnection opens a new connection. Most readers catch SQLException and return null, an empty
 * result or a partial result, so a failed query looks like a missing row. Several readers parse
 * JSON columns in layers: the record's "object" value is parsed again as an object, and one of its
 * keys is parsed again as an array of sub-device entries.
 */
package com.landario.pam.db.interfaces;

import android.content.ContentResolver;
import android.util.Log;

import com.landario.configs.DsConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * All callers share the instance from getInstance. The open connection lives in an instance field,
 * while the URL parts are static fields that getConnection rebuilds each time it opens a
 * connection.
 */
public class MySQLConnection implements PAMDBFieldContentKind {
    private static final String DEBUG_TAG = MySQLConnection.class
            .getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance does no locking and makes no null
     * check.
     */
    private static final MySQLConnection instance = new MySQLConnection();
    /**
     * Loaded by name in getConnection so that DriverManager can serve jdbc:mysql URLs.
     */
    private static final String sDriverName = "com.mysql.jdbc.Driver";
    private static final String sDbName = "wallpadDevice";
    private static final String sJdbc = "jdbc:mysql:";
    /**
     * Starts as the loopback address, but getConnection first replaces it with the configured
     * server address and then with the "//host:3306/" fragment. After the first open it therefore
     * holds the fragment, not a bare address.
     */
    private static String sDBIP = "127.0.0.1";
    private static String sDbUrl = "";
    /**
     * Set to true after each open attempt and cleared by close and clearConnectionVariable. close
     * checks it to decide whether there is anything to shut.
     */
    private static boolean isOpened = false;
    String userID = "root";
    String userPass = "<DB_PASSWORD>";
    /**
     * Opened lazily. A null value means the next getConnection call opens a new connection.
     */
    private Connection connection;

    public static MySQLConnection getInstance() {
        return instance;
    }

    /**
     * Opens a connection only when the field is null. Later calls return the same object without
     * checking whether it has since closed. An SQLException from DriverManager reaches the caller.
     * A missing driver class is only printed, and the field stays null.
     */
    public Connection getConnection(ContentResolver cr) throws SQLException {
        if (connection == null) {
            try {
                // The server address is read again through the ContentResolver each time a new
                // connection opens, so a changed setting takes effect after close or
                // clearConnectionVariable.
                sDBIP = DsConfig.getDsServerIp(cr);
                // The port is fixed at 3306; only the host comes from configuration.
                sDBIP = "//" + sDBIP + ":3306/";
                sDbUrl = sJdbc + sDBIP + sDbName
                        + "?autoReconnect=true&validationQuery=\"select 1\"";
                Class.forName(sDriverName);
                connection = DriverManager.getConnection(sDbUrl, userID,
                        userPass);
                System.out.println("connection success");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // Runs after the try block, so the flag becomes true even when loading the driver
            // class failed.
            isOpened = true;
        }
        return connection;
    }

    /**
     * Returns true at once when nothing was opened. Otherwise it closes the connection, then
     * empties the field and resets the flag. If close throws, the SQLException reaches the caller
     * and the field and flag keep their old values.
     */
    public boolean close() throws SQLException {
        if (!isOpened) {
            return true;
        }

        connection.close();

        connection = null;
        isOpened = false;
        return true;
    }

    /**
     * Drops the reference without calling close on it. This suits a connection that is already
     * known to be dead, and the next getConnection then opens a fresh one.
     */
    public void clearConnectionVariable() {
        connection = null;
        isOpened = false;
    }

    /**
     * Unlike getConnection, this never opens a connection and may return null.
     */
    public Connection getConnectionVariable() {
        return connection;
    }

    /**
     * Returns the driver's client-info properties, or null when the driver throws SQLException.
     */
    public Properties getClientInfor() {
        Properties result = null;

        try {
            result = this.connection.getClientInfo();
        } catch (SQLException e) {

            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns a three-way code: 0 when the connection reports it is closed, 1 when it is open, and
     * -1 when isClosed itself throws.
     */
    public int getDiconnected() {
        int result = -1;

        try {
            if (this.connection.isClosed()) {
                result = 0;
            } else {
                result = 1;
            }
        } catch (SQLException e) {

            e.printStackTrace();
        }

        return result;
    }

    /**
     * Counts the matching rows by stepping through the result set. Zero means either that no row
     * matched or that the query failed; the caller cannot tell which.
     */
    public int getDeviceCount(String rootDevice) {
        PreparedStatement prep;
        ResultSet row;
        int rowCnt = 0;
        String query = "SELECT rootDevice FROM rootDevice WHERE rootDevice=?;";
        try {
            prep = this.connection.prepareStatement(query);
            prep.setString(1, rootDevice);
            row = prep.executeQuery();
            while (row.next()) rowCnt++;
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return rowCnt;
    }

    /**
     * Returns null only when the query throws before the list is created. When no row matches it
     * returns an empty list. Each deviceNumber is read as text and passed to Integer.valueOf, so a
     * non-numeric or NULL value throws NumberFormatException, which is not caught here.
     */
    public ArrayList<Integer> getRootDeviceNumbers(String rootDevice) {
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        int columnCnt = 0;
        ArrayList<Integer> integers = null;
        String query = "SELECT deviceNumber FROM rootDevice WHERE rootDevice=?;";
        try {
            prep = this.connection.prepareStatement(query);
            prep.setString(1, rootDevice);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            // The query selects a single column, so the count is 1 and the list is created
            // whenever the query runs.
            if (columnCnt != 0) {
                integers = new ArrayList<Integer>();
                while (row.next()) {
                    int deviceNumber = Integer.valueOf(row
                            .getString("deviceNumber"));
                    integers.add(deviceNumber);

                }
            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return integers;
    }

    /**
     * Works the same way as getRootDeviceNumbers but keeps the rootUuid text. A NULL column value
     * is added to the list as a null entry.
     */
    public ArrayList<String> getRootDeviceRootUuid(String rootDevice) {
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        int columnCnt = 0;
        ArrayList<String> rootUuides = null;
        String query = "SELECT rootUuid FROM rootDevice WHERE rootDevice=?;";
        try {
            prep = this.connection.prepareStatement(query);
            prep.setString(1, rootDevice);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            if (columnCnt != 0) {
                rootUuides = new ArrayList<String>();
                while (row.next()) {
                    String deviceRootUuid = row.getString("rootUuid");
                    rootUuides.add(deviceRootUuid);

                }
            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return rootUuides;
    }

    /**
     * Returns the raw deviceJson text of the first matching row. It returns null when no row
     * matches or the query fails.
     */
    public String getDeviceProperty(String rootDevice, int deviceNumber) {
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        int columnCnt = 0;
        String retStr = null;
        String query = "SELECT deviceJson FROM rootDevice WHERE rootDevice=? AND deviceNumber=?;";
        try {
            prep = this.connection.prepareStatement(query);
            prep.setString(1, rootDevice);
            prep.setInt(2, deviceNumber);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            if (columnCnt != 0) {

                // When several rows match, only the first is read; the result set gives no order
                // because the query has no ORDER BY.
                if (row.next()) {
                    retStr = row.getString("deviceJson");
                }

            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }

        return retStr;
    }

    /**
     * Same lookup as getDeviceProperty, but the second key is the rootUuid text instead of the
     * device number.
     */
    public String getDevicePropertybyRootUuid(String rootDevice, String rootUuid) {
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        int columnCnt = 0;
        String retStr = null;
        String query = "SELECT deviceJson FROM rootDevice WHERE rootDevice=? AND rootUuid=?;";
        try {
            prep = this.connection.prepareStatement(query);
            prep.setString(1, rootDevice);
            prep.setString(2, rootUuid);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            if (columnCnt != 0) {
                if (row.next()) {
                    retStr = row.getString("deviceJson");
                }

            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return retStr;
    }

    /**
     * Turns the sub-device array inside a device's deviceJson into a list of maps holding subUuid
     * and sort. The path is deviceJson, then "object" parsed again, then "subDevice" parsed again
     * as an array. A missing row or malformed JSON at any of these levels returns the list empty.
     */
    public ArrayList<HashMap<String, String>> getDeviceSortUUID(
            String rootDevice, int deviceNumber) {
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        ArrayList<HashMap<String, String>> hashMapsList = new ArrayList<HashMap<String, String>>();
        int columnCnt = 0;
        String retJsonStr = null;
        String query = "Select deviceJson FROM rootDevice WHERE rootDevice=? AND deviceNumber=?;";
        try {
            prep = connection.prepareStatement(query);
            prep.setString(1, rootDevice);
            prep.setInt(2, deviceNumber);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            if (columnCnt != 0) {
                if (row.next()) {
                    retJsonStr = row.getString("deviceJson");

                }
            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }

        try {
            JSONObject jObject, subObject;
            String object, subDevice;

            jObject = new JSONObject(retJsonStr);
            object = jObject.getString("object");
            subObject = new JSONObject(object);
            subDevice = subObject.getString("subDevice");

            JSONArray jsonSubDevicesArray = new JSONArray(subDevice);
            int i;
            // An entry {"subUuid":"a1","sort":"light"} becomes the map {subUuid=a1, sort=light}.
            // An entry without "sort" throws after subUuid is put, so the inner catch skips the
            // whole entry while the loop goes on with the next one.
            for (i = 0; i < jsonSubDevicesArray.length(); i++) {
                HashMap<String, String> returnHashMap = new HashMap<String, String>();
                JSONObject order = jsonSubDevicesArray.getJSONObject(i);
                try {
                    returnHashMap.put("subUuid", order.getString("subUuid"));
                    returnHashMap.put("sort", order.getString("sort"));
                    hashMapsList.add(returnHashMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            return hashMapsList;

        } catch (JSONException | NullPointerException e) {

            e.printStackTrace();
        }
        return hashMapsList;
    }

    /**
     * Returns the subUuid of the single sub-device entry at index commandNumber. Unlike the
     * two-argument overload, this one reads the array from the object's "subUuid" key.
     */
    public String getDeviceSortUUID(String rootDevice, int deviceNumber,
            int commandNumber) {
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        String subUuid = null;
        int columnCnt = 0;
        String retJsonStr = null;
        String query = "Select deviceJson FROM rootDevice WHERE rootDevice=? AND deviceNumber=?";
        try {
            prep = connection.prepareStatement(query);
            prep.setString(1, rootDevice);
            prep.setInt(2, deviceNumber);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            if (columnCnt != 0) {
                if (row.next()) {
                    retJsonStr = row.getString("deviceJson");

                }
            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }

        JSONObject jObject = null, subObject;
        String object, subDevice;
        try {
            jObject = new JSONObject(retJsonStr);
            object = jObject.getString("object");
            subObject = new JSONObject(object);
            subDevice = subObject.getString("subUuid");

            JSONArray jsonSubDevicesArray = new JSONArray(subDevice);
            int i;
            for (i = 0; i < jsonSubDevicesArray.length(); i++) {
                // The loop still visits every element but reads only the one whose index matches.
                // A negative index, or one at or beyond the array length, leaves the result null.
                if (i == commandNumber) {
                    JSONObject order = jsonSubDevicesArray.getJSONObject(i);
                    try {
                        subUuid = order.getString("subUuid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            return subUuid;

        } catch (JSONException | NullPointerException e) {

            e.printStackTrace();
        }

        return subUuid;
    }

    /**
     * Combines the device-level identifiers with the type, sort and funcCommand of one sub-device
     * entry. For commandNumber 1 on an array of three entries, the map gets landarioDevice,
     * rootUuid, and the four fields of the second entry.
     */
    public HashMap<String, String> getMappingInfo(String rootDevice,
            int deviceNumber, String sort, int commandNumber) {
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        HashMap<String, String> returHashMap = new HashMap<String, String>();
        int columnCnt = 0;
        String retJsonStr = null;
        String query = "Select deviceJson FROM rootDevice WHERE rootDevice=? AND deviceNumber=?";
        try {
            prep = connection.prepareStatement(query);
            prep.setString(1, rootDevice);
            prep.setInt(2, deviceNumber);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            if (columnCnt != 0) {
                if (row.next()) {
                    retJsonStr = row.getString("deviceJson");

                }
            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }

        JSONObject jObject = null, subObject;
        String object, subDevice;
        try {
            jObject = new JSONObject(retJsonStr);
            object = jObject.getString("object");
            subObject = new JSONObject(object);

            // "landarioDevice" and "rootUuid" are required. If either is missing, the outer catch
            // returns null rather than a partial map.
            returHashMap.put("landarioDevice",
                    subObject.getString("landarioDevice"));
            returHashMap.put("rootUuid", subObject.getString("rootUuid"));

            // As in the three-argument getDeviceSortUUID, the entry array is taken from the
            // object's "subUuid" key.
            subDevice = subObject.getString("subUuid");

            JSONArray jsonSubDevicesArray = new JSONArray(subDevice);
            int i;
            for (i = 0; i < jsonSubDevicesArray.length(); i++) {
                // Only the element at index commandNumber is copied. The keys are put in order, so
                // a missing key keeps the keys before it and drops the ones after it. An
                // out-of-range index returns just landarioDevice and rootUuid.
                if (i == commandNumber) {
                    JSONObject order = jsonSubDevicesArray.getJSONObject(i);
                    try {
                        returHashMap.put("subUuid", order.getString("subUuid"));
                        returHashMap.put("type", order.getString("type"));
                        returHashMap.put("sort", order.getString("sort"));
                        returHashMap.put("funcCommand",
                                order.getString("funcCommand"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("PAM", rootDevice + ":" + deviceNumber
                                + "getMappingInfo JSONException");
                    }

                    // Stops at the chosen index, because no later element can match.
                    break;
                }

            }

            return returHashMap;
        } catch (JSONException | NullPointerException e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same as getMappingInfo, except that the entry at commandNumber is copied only when its
     * "sort" equals the given sort. On a mismatch the map keeps just rootDevice and rootUuid.
     */
    public HashMap<String, String> getMappingInfoWithSort(String rootDevice,
            int deviceNumber, String sort, int commandNumber) {
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        HashMap<String, String> returHashMap = new HashMap<String, String>();
        int columnCnt = 0;
        String retJsonStr = null;
        String query = "Select deviceJson FROM rootDevice WHERE rootDevice=? AND deviceNumber=?";
        try {
            prep = connection.prepareStatement(query);
            prep.setString(1, rootDevice);
            prep.setInt(2, deviceNumber);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            if (columnCnt != 0) {
                if (row.next()) {
                    retJsonStr = row.getString("deviceJson");

                }
            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }

        JSONObject jObject = null, subObject;
        String object, subDevice;
        try {
            jObject = new JSONObject(retJsonStr);
            object = jObject.getString("object");
            subObject = new JSONObject(object);

            // This variant stores the "rootDevice" key where getMappingInfo stores "landarioDevice".
            returHashMap.put("rootDevice", subObject.getString("rootDevice"));
            returHashMap.put("rootUuid", subObject.getString("rootUuid"));

            subDevice = subObject.getString("subUuid");

            JSONArray jsonSubDevicesArray = new JSONArray(subDevice);
            int i;
            for (i = 0; i < jsonSubDevicesArray.length(); i++) {
                JSONObject order = jsonSubDevicesArray.getJSONObject(i);
                // "sort" is read from every element visited, before the index test. An element
                // without it throws into the outer catch, and the method then returns null, even
                // for an element before commandNumber.
                String device_sort = order.getString("sort");
                // Example: with commandNumber 2 and sort "light", a third entry whose sort is
                // "light" fills the map and ends the loop. If its sort is "fan", the loop keeps
                // going, and every later element must still carry "sort".
                if (i == commandNumber && device_sort.equals(sort)) {

                    try {
                        returHashMap.put("subUuid", order.getString("subUuid"));
                        returHashMap.put("type", order.getString("type"));
                        returHashMap.put("sort", device_sort);
                        returHashMap.put("funcCommand",
                                order.getString("funcCommand"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("PAM", rootDevice + ":" + deviceNumber
                                + "getMappingInfo JSONException");
                    }

                    break;
                }

            }

            return returHashMap;
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the deviceNumber of the first row with this rootUuid, as text, or null when no row
     * matches or the query fails.
     */
    public String getDevcieIndex(String rootUuid) {
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        int columnCnt = 0;
        String deviceIndex = null;
        String query = "Select deviceNumber FROM rootDevice WHERE rootUuid=?";
        try {
            prep = connection.prepareStatement(query);
            prep.setString(1, rootUuid);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            if (columnCnt != 0) {
                if (row.next()) {
                    deviceIndex = row.getString("deviceNumber");

                }
            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }

        return deviceIndex;

    }

    /**
     * Reads the value, scale and precision of the first sub-device entry stored in a subDevice
     * row's subJson. The device key is read only so it can be logged. "value" is required; scale
     * and precision go into the map only when they are present.
     */
    public HashMap<String, String> getDeviceValue(String subUUID) {
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        HashMap<String, String> returHashMap = new HashMap<String, String>();
        int columnCnt = 0;
        String retJsonStr = null;
        String query = "Select subJson FROM subDevice WHERE subUuid=?";
        try {
            prep = connection.prepareStatement(query);
            prep.setString(1, subUUID);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            if (columnCnt != 0) {
                if (row.next()) {
                    retJsonStr = row.getString("subJson");
                }
            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }
        JSONObject jObject = null, subObject;
        String object, subDevice = null, rootDevice, value = null, scale = "", precision = "";
        try {
            jObject = new JSONObject(retJsonStr);
            object = jObject.getString("object");
            subObject = new JSONObject(object);
            // Records that carry "landarioDevice" use it; otherwise the "rootDevice" key is read. If
            // neither key exists, the outer catch ends parsing and an empty map is returned.
            try {
                rootDevice = subObject.getString("landarioDevice");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(DEBUG_TAG, "There's not landarioDevice Key ");
                rootDevice = subObject.getString("rootDevice");
            }
            Log.d(DEBUG_TAG, "rootDevice : " + rootDevice);

            // The "subDevice" text may be an array of entries or a single object. The catch below
            // handles the second shape.
            subDevice = subObject.getString("subDevice");
            try {
                // Example: [{"value":"23","scale":"C"}] yields {value=23, scale=C} with no
                // precision key. The text is parsed again for each key, so a missing optional key
                // does not affect the others.
                value = new JSONArray(subDevice.trim()).getJSONObject(0)
                        .getString("value");
                returHashMap.put("value", value);
                try {
                    scale = new JSONArray(subDevice.trim()).getJSONObject(0)
                            .getString("scale");
                    returHashMap.put("scale", scale);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    precision = new JSONArray(subDevice.trim())
                            .getJSONObject(0).getString("precision");
                    returHashMap.put("precision", precision);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (JSONException e1) {
                // This path also runs when the array parses but has no usable first entry, for
                // example [] or an entry without "value". Wrapping an array in brackets gives an
                // array whose first element is not an object, so the JSONException goes to the
                // outer catch and the map is returned empty.
                e1.printStackTrace();
                // subDevice may be a single object rather than an array
                subDevice = "[" + subDevice + "]";
                // Example: {"value":"1"} becomes [{"value":"1"}], which yields {value=1}.
                value = new JSONArray(subDevice.trim()).getJSONObject(0)
                        .getString("value");
                returHashMap.put("value", value);
                try {
                    scale = new JSONArray(subDevice.trim()).getJSONObject(0)
                            .getString("scale");
                    returHashMap.put("scale", scale);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    precision = new JSONArray(subDevice.trim())
                            .getJSONObject(0).getString("precision");
                    returHashMap.put("precision", precision);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The "" defaults of scale and precision only affect these log lines; a missing key
            // never enters the returned map.
            Log.d("PAM", "value : " + value);
            Log.d("PAM", "scale : " + scale);
            Log.d("PAM", "precision : " + precision);
        } catch (JSONException | NullPointerException e) {

            e.printStackTrace();
        }
        Log.d("PAM", "rootDevice : " + value);

        return returHashMap;

    }

    /**
     * Counts the subDevice rows with this sort by stepping through them. An SQL failure gives 0,
     * the same as having no rows.
     */
    public int getSubDeviceCount(String subSort) {
        PreparedStatement prep;
        ResultSet row;

        int subSortNum = 0;
        String query = "SELECT subUuid FROM subDevice WHERE sort=?;";
        try {
            prep = connection.prepareStatement(query);
            prep.setString(1, subSort);
            row = prep.executeQuery();
            while (row.next()) subSortNum++;
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return subSortNum;
    }

    /**
     * The list is created before the query runs, so a failure returns it empty, or with the rows
     * read before the error.
     */
    public ArrayList<String> getAllSubUuidByDeivcieSort(String subSort) {
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        int columnCnt = 0;
        ArrayList<String> subUuidArray = new ArrayList<String>();
        String query = "Select subUuid FROM subDevice WHERE sort=?";
        try {
            prep = connection.prepareStatement(query);
            prep.setString(1, subSort);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            if (columnCnt != 0) {
                while (row.next()) {
                    subUuidArray.add(row.getString("subUuid"));
                }
            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return subUuidArray;

    }

    /**
     * Returns the first matching subJson text unparsed, for callers that need more than
     * getDeviceValue extracts. It returns null when no row matches or the query fails.
     */
    public String getRawSubJson(String subUuid) {
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        int columnCnt = 0;
        String subJson = null;
        String query = "Select subJson FROM subDevice WHERE subUuid=?";
        try {
            prep = connection.prepareStatement(query);
            prep.setString(1, subUuid);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            if (columnCnt != 0) {
                if (row.next()) {
                    subJson = row.getString("subJson");
                }
            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }

        return subJson;
    }

    /**** add nick name ****/
    public String getDeviceNickName(String rootUuid) {
        // Returns the nickName of the first row with this rootUuid. It returns null when no row
        // matches, when the column is NULL, or when the query fails.
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        int columnCnt = 0;
        String nickName = null;
        String query = "Select nickName FROM rootDevice WHERE rootUuid=?";
        try {
            prep = connection.prepareStatement(query);
            prep.setString(1, rootUuid);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            if (columnCnt != 0) {
                if (row.next()) {
                    nickName = row.getString("nickName");

                }
            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }

        return nickName;

    }

    /**
     * Returns null only when the query fails before the map is created. When no row matches it
     * returns an empty map. When a row matches, both keys are present, though either value may be
     * null for a NULL column.
     */
    public HashMap<String, String> getDeviceNickNameAndIndex(String rootUuid) {
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        int columnCnt = 0;
        String deviceIndex = "";
        String nickName = null;
        HashMap<String, String> mReturnMap = null;
        String query = "Select deviceNumber ,nickName FROM rootDevice WHERE rootUuid=?";
        try {
            prep = connection.prepareStatement(query);
            prep.setString(1, rootUuid);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            if (columnCnt != 0) {
                mReturnMap = new HashMap<String, String>();
                if (row.next()) {
                    deviceIndex = row.getString("deviceNumber");
                    mReturnMap.put("deviceNumber", deviceIndex);
                    nickName = row.getString("nickName");
                    mReturnMap.put("nickName", nickName);
                }
            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return mReturnMap;

    }

    /**
     * Unlike the readers, this method lets SQLException reach the caller. It returns true whenever
     * executeUpdate completes, even when no row has this rootUuid. The finally block closes the
     * statement on both paths.
     */
    public boolean updateDeviceNickName(String rootUuid, String nickName)
            throws SQLException {
        String query = "UPDATE rootDevice SET nickName=? WHERE rootUuid=?;";
        PreparedStatement stmt = connection.prepareStatement(query);
        try {
            stmt.setString(1, nickName);
            stmt.setString(2, rootUuid);
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }
        return true;

    }

    /**
     * Lists rootUuid and nickName for every rootDevice row, in whatever order the database returns
     * them.
     */
    public ArrayList<HashMap<String, String>> getAllDevice() {
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        ArrayList<HashMap<String, String>> hashMapsList = new ArrayList<HashMap<String, String>>();
        int columnCnt = 0;
        String query = "SELECT rootUuid, nickName FROM rootDevice;";
        try {
            prep = connection.prepareStatement(query);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            if (columnCnt != 0) {
                while (row.next()) {
                    // Each row has its own try, so one unreadable row is skipped while the rest
                    // are still collected.
                    try {
                        HashMap<String, String> returnHashMap = new HashMap<String, String>();
                        returnHashMap.put("rootUuid",
                                row.getString("rootUuid"));
                        returnHashMap.put("nickName",
                                row.getString("nickName"));
                        hashMapsList.add(returnHashMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }

        return hashMapsList;

    }

    /**
     * Lists the raw deviceJson of every rootDevice row, unparsed, with its deviceNumber as text. A
     * failed query returns an empty list.
     */
    public ArrayList<HashMap<String, String>> getAllDeviceInfo() {
        PreparedStatement prep;
        ResultSet row;
        ResultSetMetaData rsmd;
        ArrayList<HashMap<String, String>> hashMapsList = new ArrayList<HashMap<String, String>>();
        int columnCnt = 0;
        String query = "SELECT deviceJson, deviceNumber FROM rootDevice;";
        try {
            prep = this.connection.prepareStatement(query);
            row = prep.executeQuery();
            rsmd = row.getMetaData();
            columnCnt = rsmd.getColumnCount();
            if (columnCnt != 0) {
                while (row.next()) {
                    try {
                        HashMap<String, String> returnHashMap = new HashMap<String, String>();
                        returnHashMap.put("deviceJson",
                                row.getString("deviceJson"));
                        returnHashMap.put("deviceNumber",
                                row.getString("deviceNumber"));
                        hashMapsList.add(returnHashMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            row.close();
            prep.close();
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return hashMapsList;

    }

}
