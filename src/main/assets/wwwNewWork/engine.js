/*
 * 作业页面共用：试卷 {title, numbers, questions:[{content}]}，作答 {answers:[...]}，
 * 批阅评语 {text:[...], voice:[{url, length}], good}。数据由 App 推送（getjson / dohomework / dohomeworkanswer），
 * 结果经 TRACEClass 的 CMD_SetWorkResult 交回 App。
 */
function param(n) {
    var m = new RegExp("[?&]" + n + "=([^&]*)").exec(location.search);
    return m ? decodeURIComponent(m[1]) : "";
}
function exec(action, args, ok, fail) {
    cordova.exec(ok || function () {}, fail || function () {}, "TRACEClass", action, args || []);
}
function parse(v) {
    if (typeof v === "string") {
        try { return JSON.parse(v); } catch (e) { return null; }
    }
    return v;
}
function questions(paper) {
    return paper && paper.questions instanceof Array ? paper.questions : [];
}
function text(q) {
    return typeof q === "string" ? q : (q.content || q.title || JSON.stringify(q));
}
function el(tag, txt) {
    var e = document.createElement(tag);
    if (txt !== undefined) e.textContent = txt;
    return e;
}
// 显示试卷；answers 不为空时每题下显示作答（editable 为 true 时可填写）
function showPaper(box, paper, answers, editable) {
    box.innerHTML = "";
    box.appendChild(el("h3", paper && paper.title ? paper.title : ""));
    var qs = questions(paper);
    for (var i = 0; i < qs.length; i++) {
        var p = el("p", (i + 1) + ". " + text(qs[i]));
        box.appendChild(p);
        if (answers) {
            var a = el(editable ? "textarea" : "p");
            a.className = "answer";
            if (editable) a.value = answers[i] || ""; else a.textContent = "答：" + (answers[i] || "");
            box.appendChild(a);
        }
    }
}
function readAnswers(box) {
    var list = box.getElementsByClassName("answer"), r = [];
    for (var i = 0; i < list.length; i++) r.push(list[i].value);
    return r;
}
// 出题表单：试卷名称与每行一道题
function showForm(box, paper) {
    box.innerHTML = "";
    var t = el("input");
    t.id = "paper_title";
    t.placeholder = "试卷名称";
    t.value = paper && paper.title ? paper.title : "";
    var q = el("textarea");
    q.id = "paper_questions";
    q.placeholder = "每行一道题";
    q.rows = 10;
    q.value = questions(paper).map(text).join("\n");
    box.appendChild(t);
    box.appendChild(q);
}
function readForm() {
    var lines = document.getElementById("paper_questions").value.split("\n"), qs = [];
    for (var i = 0; i < lines.length; i++) {
        if (lines[i].trim()) qs.push({content: lines[i].trim()});
    }
    return {title: document.getElementById("paper_title").value.trim() || "试卷", numbers: qs.length, questions: qs};
}
document.addEventListener("deviceready", function () {
    exec("CMD_NotifyAPP_TO_DATA");
}, false);
