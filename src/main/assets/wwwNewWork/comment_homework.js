var box = document.getElementById("box");
var answer = null, comment = {text: [], voice: [], good: 0};
var notes = document.createElement("div");
// App 推送作答、试卷与已有评语；教师（stats 1）可以批阅
function dohomeworkanswer(a, p, depid, userType, stats, workPackgetId, c, userid, scorejson) {
    answer = parse(a) || {answers: []};
    comment = parse(c) || comment;
    showPaper(box, parse(p), answer.answers || [], false);
    box.appendChild(notes);
    showComment();
    exec("CMD_SHOW_VISIBLE", [userType == "teacher" && stats == "1" ? 1 : 0]);
}
function showComment() {
    notes.innerHTML = "";
    notes.appendChild(el("p", "评语：" + comment.text.join("；")));
    for (var i = 0; i < comment.voice.length; i++) {
        var v = el("audio");
        v.controls = true;
        v.src = comment.voice[i].url;
        notes.appendChild(v);
    }
    notes.appendChild(el("p", "点赞：" + comment.good));
}
function addtext(t) {
    comment.text.push(t);
    showComment();
}
function addvoice(url, length) {
    comment.voice.push({url: url, length: length});
    showComment();
}
function adddelgood() {
    comment.good = comment.good ? 0 : 1;
    showComment();
}
// 提交批阅
function postpiyue() {
    exec("CMD_SetWorkResult", [JSON.stringify(answer), JSON.stringify(comment)]);
}
