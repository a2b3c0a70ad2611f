/*
 * Reads and writes java.util.Properties files and gives typed access to their keys, all through
 * one lazily created shared instance. getPropertiesFile creates the directory and an empty file
 * when they are missing, and the path-based getProperties and storeProperties both go through it.
 * Read and write errors are printed and swallowed, so callers get a possibly empty Properties or
 * an unchanged file instead of an exception. The typed getters and putters all pass through
 * getValue and putValue, which ignore a null Properties or an empty key. querrStock searches the
 * code-to-name file that StockNamesLoader writes, and every method except querrStock is
 * synchronized.
 */
package com.hg.tv.util;

import android.text.TextUtils;

import com.hg.tv.manage.StockItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class PropertiesUtils {
    /**
     * Set on the first getInstance call and reused after that.
     */
    private static PropertiesUtils instance;

    /**
     * Being static synchronized, this locks the class, so two threads calling it at the same time
     * still get one instance.
     */
    public synchronized static PropertiesUtils getInstance() {
        if (instance == null) {
            instance = new PropertiesUtils();
        }
        return instance;
    }

    /**
     * The return value of mkdirs is ignored and createNewFile errors are only printed, so the File
     * is returned even when it could not be created. getProperties(File) then returns null for it
     * because the file does not exist.
     */
    public synchronized File getPropertiesFile(String dir, String fileName) {
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File file = new File(fileDir, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Searches the saved stock list, keeping only codes that start with 00, 30, 600, 601 or 603.
     * It matches keyword against the name first, then the code. An empty keyword matches every
     * kept entry. Results follow Properties hash order, not code order.
     */
    public List<StockItem> querrStock(String keyword) {
        List<StockItem> infos = new ArrayList<StockItem>();
        try {
            // The path is built directly rather than through getPropertiesFile, so a missing file
            // is not created. getProperties then returns null, entrySet throws, and the catch
            // returns an empty list.
            Properties names = getProperties(new File(StockNamesLoader.mRootFilePath + StockNamesLoader.stockName));
            Set<Map.Entry<Object, Object>> set = names.entrySet();

            for (Map.Entry<Object, Object> entry : set) {
                StockItem item = new StockItem();
                String code = "" + entry.getKey();
                String name = "" + entry.getValue();
                // A null keyword makes contains throw before any entry is added, so the catch
                // returns an empty list.
                if (code.startsWith("00") || code.startsWith("30") || code.startsWith("600") || code.startsWith("601") || code.startsWith("603")) {
                    if (name.contains(keyword)) {
                        item.setCode("" + entry.getKey());
                        item.setName("" + entry.getValue());
                        infos.add(item);
                    } else if (code.contains(keyword)) {
                        item.setCode("" + entry.getKey());
                        item.setName("" + entry.getValue());
                        infos.add(item);
                    }
                }
            }
        } catch (Exception e) {
            Logi.e(e);
        }
        return infos;
    }

    public synchronized Properties getProperties(String rootFilePath, String fileName) {
        File file = getPropertiesFile(rootFilePath, fileName);
        return getProperties(file);
    }

    public synchronized Properties getProperties(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        Properties properties = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            properties.load(fis);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }

    public synchronized void storeProperties(Properties properties, String rootFilePath, String fileName, String comments) {
        File file = getPropertiesFile(rootFilePath, fileName);
        storeProperties(file, properties, comments);
    }

    /**
     * FileOutputStream truncates the file, so the whole file is replaced with just these
     * properties. Properties.store writes the comments and a timestamp as comment lines.
     */
    public synchronized void storeProperties(File file, Properties properties, String comments) {
        if (file == null || properties == null) {
            return;
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            properties.store(fos, comments);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for a null Properties, an empty key or a key that is absent.
     */
    public synchronized String getValue(Properties p, String key) {
        if (p == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return p.getProperty(key);
    }

    public synchronized String getValue(Properties p, String key, String defaultValue) {
        if (p == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return p.getProperty(key, defaultValue);
    }

    public synchronized void putValue(Properties p, String key, String value) {
        if (p == null || TextUtils.isEmpty(key)) {
            return;
        }
        p.setProperty(key, value);
    }

    public synchronized String getString(Properties p, String key, String defaultValue) {
        return getValue(p, key, defaultValue);
    }

    public synchronized void putString(Properties p, String key, String value) {
        putValue(p, key, value);
    }

    /**
     * parseBoolean gives true only for "true" in any letter case. Any other stored text gives
     * false, not defaultValue.
     */
    public synchronized boolean getBoolean(Properties p, String key, boolean defaultValue) {
        String value = getValue(p, key);
        if (value == null) {
            return defaultValue;
        }
        return Boolean.parseBoolean(value);
    }

    public synchronized void putBoolean(Properties p, String key, boolean value) {
        putValue(p, key, Boolean.toString(value));
    }

    /**
     * Only an absent key gives defaultValue. A stored value that isn't a decimal int makes
     * parseInt throw NumberFormatException to the caller.
     */
    public synchronized int getInt(Properties p, String key, int defaultValue) {
        String value = getValue(p, key);
        if (value == null) {
            return defaultValue;
        }
        return Integer.parseInt(value);
    }

    public synchronized void putInt(Properties p, String key, int value) {
        putValue(p, key, Integer.toString(value));
    }
}
