/*
 * Stand-in for the app's own backend (host 1, https://app-api.backend.example/), which can't be
 * reached from here. This file holds the stand-in server's data (read by AppServer): the
 * agreement pages by protocol type (served by AppServer under /pages/<page>.html) and the
 * config values by configKey and channel (VersionInfo for "version_message_info").
 * "{base}" in a value is replaced by the server's own base URL when it answers.
 */
package stubs.server;

final class ServerData {
    private ServerData() {}

    static final String JSON = """
        {
          "appSource": "jskp",
          "protocols": [
            {"type": 1, "page": "privacy", "title": "隐私政策",
             "body": "本政策说明我们如何收集、使用和保护你的个人信息。拍照与图片处理只在你主动使用相应功能时进行。"},
            {"type": 2, "page": "user-agreement", "title": "用户协议",
             "body": "使用本应用即表示你同意本协议。请勿上传违法或侵犯他人权利的内容。"},
            {"type": 7, "page": "sdk-list", "title": "第三方SDK清单",
             "body": "本应用接入的第三方SDK：统计分析SDK（用途：应用统计；收集：设备信息）。"},
            {"type": 8, "page": "personal-info", "title": "个人信息收集清单",
             "body": "手机号（用途：登录）；设备标识（用途：游客账号与反馈）；反馈联系方式（用途：回复反馈）。"}
          ],
          "pages": {
            "download": {"title": "下载新版本", "body": "新版本安装包下载页（本机替身服务器提供）。"}
          },
          "configs": {
            "version_message_info": {
              "status": 1,
              "channels": {
                "default": {"versionId": "1.0.1", "versionBody": "1. 修复已知问题\\n2. 优化拍照体验",
                            "downloadUrl": "{base}pages/download.html", "mustUpdate": "0"},
                "huawei":  {"versionId": "1.0.2", "versionBody": "1. 适配华为机型\\n2. 修复已知问题",
                            "downloadUrl": "{base}pages/download.html", "mustUpdate": "1"}
              }
            }
          }
        }
        """;
}
