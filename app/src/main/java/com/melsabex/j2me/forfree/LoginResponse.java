package com.melsabex.j2me.forfree;

/**
 * Holds the fields of a server reply as read by parse. A tag missing from the reply leaves its
 * field as an empty string, not null.
 */
public final class LoginResponse
{
    // Các biến đặc trưng cho gói mẫu
    private String status;
    private String info;
    private String quota;
    private String cookie;
    private String ticket;

    // Lấy trạng thái
    public final String getStatus()
    {
        return this.status;
    }

    // Thiết lập trạng thái
    public final void setStatus(String status)
    {
        this.status = status;
    }

    // Lấy thông tin tin nhắn
    public final String getInfo()
    {
        return this.info;
    }

    // Lấy hạn ngạch của tài khoản
    public final String getQuota()
    {
        return this.quota;
    }

    // Lấy thông tin Cookie
    public final String getCookie()
    {
        return this.cookie;
    }

    // Thiết lập thông tin Cookie
    public final void setCookie(String cookie)
    {
        this.cookie = cookie;
    }

    // Lấy mã ticket
    public final String getTicket()
    {
        return this.ticket;
    }

    // Thiết lập mã ticket
    public final void setTicket(String ticket)
    {
        this.ticket = ticket;
    }

    // Phân tích XML thành mẫu đối tượng
    public static LoginResponse parse(String response)
    {
        // Each tag is searched over the whole text independently, so tag order in the reply does
        // not matter.
        LoginResponse loginResponse = new LoginResponse();
        loginResponse.info = XmlParser.extractTag(response, "info");
        loginResponse.status = XmlParser.extractTag(response, "status");
        loginResponse.quota = XmlParser.extractTag(response, "quota");
        loginResponse.cookie = XmlParser.extractTag(response, "cookie");
        loginResponse.ticket = XmlParser.extractTag(response, "ticket");
        return loginResponse;
    }
}
