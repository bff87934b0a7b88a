function param(n) {
    var m = new RegExp("[?&]" + n + "=([^&]*)").exec(location.search);
    return m ? decodeURIComponent(m[1]) : "";
}
function exec(action, args, ok, fail) {
    cordova.exec(ok || function () {}, fail || function () {}, "TRACEClass", action, args || []);
}
var presid = param("presid");
document.getElementById("presid").textContent = presid;
// 分享：把资源信息交给 getShareInfo
function getshare() {
    exec("CMD_intentInfo", [JSON.stringify({title: document.title, picurl: "", intro: "", presid: presid})]);
}
