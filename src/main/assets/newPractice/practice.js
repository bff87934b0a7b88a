function param(n) {
    var m = new RegExp("[?&]" + n + "=([^&]*)").exec(location.search);
    return m ? decodeURIComponent(m[1]) : "";
}
function exec(action, args, ok, fail) {
    cordova.exec(ok || function () {}, fail || function () {}, "TRACEClass", action, args || []);
}
document.getElementById("paper").textContent = param("paperid");
// 返回键
function goback() {
    exec("CMD_page_finish");
}
function gohtmlback() {
    exec("CMD_page_finish");
}
document.addEventListener("deviceready", function () {
    exec("CMD_PracticeName", ["练习", "1"]);
}, false);
