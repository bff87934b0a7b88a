function param(n) {
    var m = new RegExp("[?&]" + n + "=([^&]*)").exec(location.search);
    return m ? decodeURIComponent(m[1]) : "";
}
function exec(action, args, ok, fail) {
    cordova.exec(ok || function () {}, fail || function () {}, "TRACEClass", action, args || []);
}
document.getElementById("item").textContent = param("itemid");
// 页面加载完成：把资源信息交给 MyResourceDetailsActivity.getJson（分享时使用）
document.addEventListener("deviceready", function () {
    exec("CMD_MyResourceShare", [JSON.stringify({resourcename: document.title, coverpath: "", abstr: "",
        itemid: param("itemid"), submitterName: "", starlevel: "0", hrefurl: param("hrefurl")})]);
}, false);
function goback() {
    exec("CMD_page_finish");
}
function pause() {
}
