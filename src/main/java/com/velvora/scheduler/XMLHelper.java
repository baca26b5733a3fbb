/*
 * Saves objects to XML files and reads them back through XStream object streams, and renders
 * objects as JSON strings. Each public method builds a fresh XStream and registers the caller's
 * name-to-class aliases, so writer and reader must pass the same map for element names to match.
 * Reading also limits deserialization to XStream's default security plus the aliased classes and
 * their packages. File failures are logged, not thrown, and a failed read returns null.
 */
package com.velvora.scheduler;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.json.JsonHierarchicalStreamDriver;
import com.thoughtworks.xstream.io.json.JsonWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class XMLHelper {
    private static final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory
            .getLog(XMLHelper.class);

    /**
     * 将指定的POJO对象保存至XML文件
     *
     * @param file  指定要保存到的文件
     * @param obj   指定的POJO对象
     * @param alias 别名
     */
    public static void saveToXMLFile(File file, Object obj, Map<String, Class<?>> alias) {
        ObjectOutputStream out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            XStream xstream = new XStream(new DomDriver());
            alias(xstream, alias);

            // The object stream wraps the written object in its own root element, so the file must
            // be read back through createObjectInputStream as readFromXMLFile does.
            out = xstream.createObjectOutputStream(new FileWriter(file));
            out.writeObject(obj);
        } catch (IOException e) {
            log.error("保存对象至XML出错", e);
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 从XML文件读取POJO对象
     *
     * @param file  指定要读取的文件
     * @param alias 别名
     * @return 读取到的Object对象，如果读取失败则为null
     */
    public static Object readFromXMLFile(File file, Map<String, Class<?>> alias) {
        XStream xstream = new XStream(new DomDriver());
        alias(xstream, alias);
        // Without these permissions XStream's security setup would refuse the aliased classes when
        // the stream is read back.
        allowAliasedTypes(xstream, alias);

        ObjectInputStream ois = null;
        FileReader reader = null;
        Object obj = null;
        try {
            // A missing file is created empty first, so an absent file is handled as an empty one
            // instead of failing to open.
            if (!file.exists()) {
                file.createNewFile();
            }
            reader = new FileReader(file);
            ois = xstream.createObjectInputStream(reader);
            obj = ois.readObject();
        } catch (FileNotFoundException e) {
            log.error("Task记录文件不存在", e);
        } catch (IOException e) {
            log.error("Task记录文件读取出错", e);
        } catch (ClassNotFoundException e) {
            log.error("从文件中读取的java类不存在", e);
        } catch (Exception e) {
            log.error("从文件中没有读取到任何对象", e);
        } finally {
            // 对象流未建成时单独关闭文件
            try {
                if (ois != null)
                    ois.close();
                else if (reader != null)
                    reader.close();
            } catch (IOException e) {
            }
        }

        return obj;
    }

    /**
     * Applies XStream's default security first, then allows each aliased class and, through a
     * package wildcard, the other types in its package, e.g. a class in com.velvora.scheduler
     * yields com.velvora.scheduler.*; a null map leaves only the defaults.
     */
    private static void allowAliasedTypes(XStream xstream, Map<String, Class<?>> alias) {
        XStream.setupDefaultSecurity(xstream);
        if (alias == null) {
            return;
        }
        for (Class<?> type : alias.values()) {
            xstream.allowTypes(new Class[] { type });
            Package pkg = type.getPackage();
            // getPackage may return null, for instance for primitive or array classes, and then
            // only the exact class is allowed.
            if (pkg != null) {
                xstream.allowTypesByWildcard(new String[] { pkg.getName() + ".*" });
            }
        }
    }

    /**
     * Registers each key as the element name for its class; a null or empty map keeps XStream's
     * default class-derived names.
     */
    private static void alias(XStream xstream, Map<String, Class<?>> alias) {
        if (alias == null || alias.size() == 0) {
            return;
        } else {
            Iterator<Map.Entry<String, Class<?>>> iterator = alias.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Class<?>> entry = iterator.next();
                xstream.alias(entry.getKey(), entry.getValue());
            }

            return;
        }
    }

    /**
     * 输出JSON
     *
     * @param obj          需要输出的Obj
     * @param dropRootNode 是否去掉Obj的根节点名
     * @param alias        别名
     * @return 输出的JSON字符串
     */
    public static String getAsJsonString(Object obj, boolean dropRootNode, Map<String, Class<?>> alias) {
        JsonHierarchicalStreamDriver streamDriver = null;
        // Drop-root mode omits the outer object named after the class or alias, so with alias
        // "task" the output is roughly {"id": 1} instead of {"task": {"id": 1}}.
        if (dropRootNode) {
            // 去掉root Key
            streamDriver = new JsonHierarchicalStreamDriver() {
                public HierarchicalStreamWriter createWriter(Writer out) {
                    return new JsonWriter(out, JsonWriter.DROP_ROOT_MODE);
                }
            };
        } else {
            // 不去掉root Key
            streamDriver = new JsonHierarchicalStreamDriver();
        }

        XStream xstream = new XStream(streamDriver);
        alias(xstream, alias);

        // toXML writes through the JSON driver chosen above, so the returned string is JSON, not
        // XML.
        return xstream.toXML(obj);
    }

    /**
     * 输出JSON
     *
     * @param obj 需要输出的Obj
     * @return 输出的JSON字符串
     */
    public static String getAsJsonString(Object obj) {
        // Defaults to dropping the root node and registering no aliases.
        return getAsJsonString(obj, true, null);
    }

}
