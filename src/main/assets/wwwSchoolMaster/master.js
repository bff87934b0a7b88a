function param(n) {
    var m = new RegExp("[?&]" + n + "=([^&]*)").exec(location.search);
    return m ? decodeURIComponent(m[1]) : "";
}
function exec(action, args, ok, fail) {
    cordova.exec(ok || function () {}, fail || function () {}, "TRACEClass", action, args || []);
}
