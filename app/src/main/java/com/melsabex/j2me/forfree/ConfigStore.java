/*
 * Persists the AppConfig singleton as one tag-delimited text record in a MIDP record store and
 * reads it back. saveConfig walks the singleton's getters and builds the text in a StringBuffer.
 * It then deletes every existing record and adds one new record. loadConfig reads each record,
 * pulls values out with XmlParser and pushes them into the same singleton through its setters.
 * Both methods open the store with the create flag and release the enumeration and the store in
 * finally blocks, so a thrown exception still closes the store.
 */
package com.melsabex.j2me.forfree;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Mẫu cấu hình ứng dụng
 */
public final class ConfigStore
{
    // Tên tệp cấu hình ứng dụng
    private static String recordStoreName;

    // Gắn tên tệp khi bắt đầu phiên làm việc
    static
    {
        // Tập tin rms không quá 32 ký tự
        AppConfig.getInstance();
        // "Melsabex4Free_v1.0.0" has 20 characters, under the 32-character RMS name limit.
        // Changing it opens a new, empty store and leaves the old record unread.
        ConfigStore.recordStoreName = "Melsabex4Free_v" + "1.0.0";
    }

    // Tải cấu hình từ tệp tin lưu trên Máy.
    public static AppConfig loadConfig() throws RecordStoreException
    {
        RecordStore recordStore = null;
        RecordEnumeration recordEnumeration = null;
        // root starts as the singleton, so an empty or newly created store returns the singleton
        // unchanged.
        AppConfig root = AppConfig.getInstance();
        try
        {
            // Mở và tạo lệnh
            recordStore = RecordStore.openRecordStore(ConfigStore.recordStoreName, true);
            // With no filter, no comparator and no live update, the enumeration walks every record
            // once in an unspecified order.
            recordEnumeration = recordStore.enumerateRecords(null, null, false);

            // Tìm bản ghi đưa vào đối tượng Root
            while(recordEnumeration.hasNextElement())
            {
                byte[] buffer = recordEnumeration.nextRecord();
                // Tìm tập dữ liệu thêm vào đối tượng Root
                if((root = AppConfig.getInstance()) != null)
                {
                    // Decoded with the platform default charset, which matches getBytes in
                    // saveConfig.
                    String content = new String(buffer);
                    root.setConfigVersion(XmlParser.extractTag(content, "cfg_build"));
                    // A missing vibration or lastcheck tag gives an empty string, and parseInt or
                    // parseLong then throws NumberFormatException. That exception leaves
                    // loadConfig after the finally block closes the store, and fields set before
                    // that point keep their new values.
                    root.setVibration(Integer.parseInt(XmlParser.extractTag(content, "vibration")));
                    root.setHost(XmlParser.extractTag(content, "active_host"));
                    root.setServerUrl(XmlParser.extractTag(content, "update_host"));
                    root.setSignature(XmlParser.extractTag(content, "signature"));
                    // extractItems first narrows the text to the hosts or history section, so the
                    // item tags of the other lists are not mixed in.
                    root.setHosts(XmlParser.extractItems(content, "hosts"));
                    root.setPhoneNumbers(XmlParser.extractItems(content, "history"));
                    root.setServices(XmlParser.extractServices(content, "services"));
                    // A flag is true only for the exact text true, which is what boolean
                    // concatenation writes in saveConfig; an absent tag reads as false.
                    root.setAutoConfig("true".equals(XmlParser.extractTag(content, "auto_cfg")));
                    root.setAutoAccount("true".equals(XmlParser.extractTag(content, "auto_acc")));
                    root.setSessionId(XmlParser.extractTag(content, "code"));
                    root.setToken(XmlParser.extractTag(content, "token"));
                    root.setExpiry(XmlParser.extractTag(content, "exp"));
                    root.setLastUpdate(Long.parseLong(XmlParser.extractTag(content, "lastcheck")));
                    root.setSmsServer(XmlParser.extractTag(content, "smssvr"));
                    root.setSmsPrice(XmlParser.extractTag(content, "smsprc"));
                    root.setSmsSyntax(XmlParser.extractTag(content, "smssyn"));
                    root.setSmsFee("true".equals(XmlParser.extractTag(content, "smsfee")));
                }
            }
        }
        finally
        {
            // The enumeration is destroyed before the store is closed, and each openRecordStore is
            // matched by closeRecordStore so the store does not stay open.
            if(recordEnumeration != null)
            {
                recordEnumeration.destroy();
            }
            if(recordStore != null)
            {
                recordStore.closeRecordStore();
            }
        }
        return root;
    }

    // Lưu trữ cấu hình xuống tệp tin
    // Synchronized: the UI thread and a config download can save at the same moment, and two
    // interleaved saves can leave two records or fail.
    public static synchronized void saveConfig() throws RecordStoreException
    {
        RecordStore recordStore = null;
        RecordEnumeration recordEnumeration = null;
        try
        {
            recordStore = RecordStore.openRecordStore(ConfigStore.recordStoreName, true);
            // The enumeration is not kept updated, so the record IDs it yields can still be walked
            // while the loop deletes those records.
            recordEnumeration = recordStore.enumerateRecords(null, null, false);

            // Xóa các bản ghi trong RecordStore
            while(recordEnumeration.hasNextElement())
            {
                recordStore.deleteRecord(recordEnumeration.nextRecordId());
            }

            // Chuyển đổi dữ liệu
            AppConfig root = AppConfig.getInstance();
            StringBuffer xml = new StringBuffer();
            // cfg_build is written from the static AppConfig.getConfigVersion, while loadConfig
            // reads it back through the instance setter setConfigVersion.
            xml.append("<cfg_build>" + AppConfig.getConfigVersion() + "</cfg_build>");
            xml.append("<active_host>" + root.getHost() + "</active_host>");
            xml.append("<update_host>" + root.getServerUrl() + "</update_host>");
            xml.append("<signature>" + root.getSignature() + "</signature>");
            xml.append("<auto_cfg>" + root.isAutoConfig() + "</auto_cfg>");
            xml.append("<auto_acc>" + root.isAutoAccount() + "</auto_acc>");
            xml.append("<vibration>" + root.getVibration() + "</vibration>");
            // history and hosts are written as plain item lists that XmlParser.extractItems reads
            // back; each element goes through string concatenation, so its toString text is what
            // gets stored.
            Vector array = root.getPhoneNumbers();
            xml.append("<history>");
            for(int i = 0; i < array.size(); ++i)
            {
                xml.append("<item>" + array.elementAt(i) + "</item>");
            }
            xml.append("</history>");
            array = root.getHosts();
            xml.append("<hosts>");
            for(int i = 0; i < array.size(); ++i)
            {
                xml.append("<item>" + array.elementAt(i) + "</item>");
            }
            xml.append("</hosts>");
            array = root.getServices();
            xml.append("<services>");
            for(int i = 0; i < array.size(); ++i)
            {
                Account account = (Account) array.elementAt(i);
                Vector msgs;
                xml.append("<item>");
                xml.append("<name>" + account.getName() + "</name>");
                xml.append("<service>" + account.getLabel() + "</service>");
                xml.append("<maxchar>" + account.getMaxChars() + "</maxchar>");
                // Both flags give login,sms, only the login flag gives login, and only the sms
                // flag gives sms; extractServices tests each word with indexOf, so the comma is
                // only a separator.
                xml.append("<captcha>" + (account.isLoginCaptcha() ? "login," : "") + (account.isSmsCaptcha() ? "sms" : "") + "</captcha>");
                xml.append("<accounts>");
                msgs = account.getAccounts();
                for(int j = 0; j < msgs.size(); ++j)
                {
                    AccountInfo accountInfo = (AccountInfo) msgs.elementAt(j);
                    // Each account becomes an a element with u, p, q and l children, the shape
                    // extractServices reads; l must read back as a long, or loading throws
                    // NumberFormatException.
                    xml.append("<a>");
                    xml.append("<u>" + accountInfo.getUsername() + "</u>");
                    xml.append("<p>" + accountInfo.getPassword() + "</p>");
                    xml.append("<q>" + accountInfo.getQuota() + "</q>");
                    xml.append("<l>" + accountInfo.getLastTime() + "</l>");
                    xml.append("</a>");
                }
                xml.append("</accounts>");
                xml.append("</item>");
            }
            xml.append("</services>");
            xml.append("<code>" + root.getSessionId() + "</code>");
            xml.append("<token>" + root.getToken() + "</token>");
            xml.append("<exp>" + root.getExpiry() + "</exp>");
            xml.append("<lastcheck>" + root.getLastUpdate() + "</lastcheck>");
            xml.append("<smssvr>" + root.getSmsServer() + "</smssvr>");
            xml.append("<smsprc>" + root.getSmsPrice() + "</smsprc>");
            xml.append("<smssyn>" + root.getSmsSyntax() + "</smssyn>");
            xml.append("<smsfee>" + root.isSmsFee() + "</smsfee>");
            // Encoded with the platform default charset, which matches new String(buffer) in
            // loadConfig.
            byte[] buffer = xml.toString().getBytes();
            // All old records are deleted before this add, so if addRecord throws, the store is
            // left with no configuration record.
            recordStore.addRecord(buffer, 0, buffer.length);
        }
        finally
        {
            if(recordEnumeration != null)
            {
                recordEnumeration.destroy();
            }
            if(recordStore != null)
            {
                recordStore.closeRecordStore();
            }
        }
    }
}
