// 注入到ESPWebView页面的自定义脚本：页面通过这些函数回到原生代码（addJavascriptInterface注入的landalin对象）
function jsToAndroid(url) {
    if (window.landalin) {
        if (url === undefined) {
            window.landalin.jsToAndroid();
        } else {
            window.landalin.jsToAndroid(String(url));
        }
    }
}
