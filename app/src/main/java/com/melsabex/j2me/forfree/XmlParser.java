/*
 * Pulls values out of flat tag-delimited text by plain string search, with no support for
 * attributes, escapes or nesting. extractTag returns the text between the first opening and the
 * first closing tag of a name. extractItems and extractServices first narrow the input to one
 * section with extractTag. They then repeatedly cut complete item elements off the front of the
 * remaining text until no full pair is left.
 */
package com.melsabex.j2me.forfree;

import java.util.Vector;

/**
 * Công cụ phân tích mẫu XML
 */
public final class XmlParser
{
    // Lấy thành phần nội dung
    public static String extractTag(String xml, String tag)
    {
        String result = "";        
        // Only the tag name is lowercased, so extractTag(s, "Q") looks for <q> and </q>, and the
        // text itself must use lowercase tags.
        String openTag = "<" + tag.toLowerCase() + ">";
        String closeTag = "</" + tag.toLowerCase() + ">";
        int openIndex = xml.indexOf(openTag);
        int closeIndex = xml.indexOf(closeTag);
        // If either tag is missing, an empty string is returned. The first closing tag is the one
        // used, so a nested tag of the same name ends the match early. A closing tag found before
        // the opening one makes substring throw StringIndexOutOfBoundsException.
        if(openIndex >= 0 && closeIndex >= 0)
        {
            result = xml.substring(openIndex + openTag.length(), closeIndex);  
        }
        return result;
    }

    // Lấy các thành phần con
    public static Vector extractItems(String xml, String tag)
    {
        String openItemsTag = "<item>";
        String closeItemsTag = "</item>";
        Vector items = new Vector();
        xml = extractTag(xml, tag);
        // Tải dữ liệu
        int openItemsIndex = xml.indexOf(openItemsTag);
        int closeItemsIndex = xml.indexOf(closeItemsTag);
        while(openItemsIndex >= 0 && closeItemsIndex >= 0)
        {
            items.addElement(xml.substring(openItemsIndex + openItemsTag.length(), closeItemsIndex));
            // Dropping everything up to the consumed closing tag lets the next indexOf find the
            // following item; for <item>a</item><item>b</item> the result is a, then b.
            xml = xml.substring(closeItemsIndex + closeItemsTag.length());
            openItemsIndex = xml.indexOf(openItemsTag);
            closeItemsIndex = xml.indexOf(closeItemsTag);
        }
        return items;
    }

    // Lấy danh sách dịch vụ
    public static Vector extractServices(String xml, String tag)
    {
        Vector serviceList = new Vector();
        String openItemsTag = "<item>";
        String closeItemsTag = "</item>";
        String openTag = "<a>";
        String closeTag = "</a>";
        // Cắt chuỗi XML
        xml = extractTag(xml, tag);
        int openIndex = xml.indexOf(openItemsTag);
        int closeIndex = xml.indexOf(closeItemsTag);
        // Vòng lặp trích xuất dữ liệu
        while(openIndex >= 0 && closeIndex >= 0)
        {
            String section = xml.substring(openIndex + openItemsTag.length(), closeIndex);
            String serviceName = extractTag(section, "name");
            String serviceLabel = extractTag(section, "service");
            // maxchar must be a decimal integer and each l must be a long; an empty or malformed
            // value throws NumberFormatException, and no list is returned.
            int serviceMaxChars = Integer.parseInt(extractTag(section, "maxchar"));
            String serviceCaptcha = extractTag(section, "captcha");
            Account serviceObject = new Account(serviceName, serviceLabel, serviceMaxChars);
            serviceObject.setLoginCaptcha(serviceCaptcha.indexOf("login") >= 0);
            serviceObject.setSmsCaptcha(serviceCaptcha.indexOf("sms") >= 0);
            section = extractTag(section, "accounts");
            Vector accountList = new Vector();
            // The search for <a> cannot match <accounts>, because the character after <a differs,
            // and the section has already been narrowed to the accounts content.
            int openItemIndex = section.indexOf(openTag);
            int closeItemIndex = section.indexOf(closeTag);
            // Tải danh sách tài khoản
            while(openItemIndex >= 0 && closeItemIndex >= 0)
            {
                String item = section.substring(openItemIndex + openTag.length(), closeItemIndex);
                String username = extractTag(item, "u");
                String password = extractTag(item, "p");
                String quota = extractTag(item, "q");
                long lastSentDate = Long.parseLong(extractTag(item, "l"));
                AccountInfo accountObject = new AccountInfo(username, password);
                accountObject.setLastTime(lastSentDate);
                accountObject.setQuota(quota);
                accountList.addElement(accountObject);
                section = section.substring(closeItemIndex + closeTag.length());
                openItemIndex = section.indexOf(openTag);
                closeItemIndex = section.indexOf(closeTag);  
            }
            // Gắn danh sách tài khoản vào dịch vụ
            serviceObject.setAccounts(accountList);
            serviceList.addElement(serviceObject);
            // Xử lý vòng
            xml = xml.substring(closeIndex + closeItemsTag.length());
            openIndex = xml.indexOf(openItemsTag);
            closeIndex = xml.indexOf(closeItemsTag);
        }

        return serviceList;
    }
}
