var box = document.getElementById("box");
var cfg = null, paper = null;
function getjson(json) {
    cfg = parse(json);
    show();
}
// 第一步：试卷名称；设置题目数：每行一道题；预览
function show() {
    if (location.hash == "#preview") {
        showPaper(box, paper);
        exec("CMD_SetClickTitle", ["保存", "试卷预览"]);
    } else {
        showForm(box, paper);
        document.getElementById("paper_questions").style.display = location.hash == "#count" ? "" : "none";
        if (location.hash == "#count") exec("CMD_SetClickTitle", ["下一步", "设置题目数"]);
    }
}
function turnSencondpage() {
    paper = readForm();
    location.hash = "count";
}
function getexampaper() {
    paper = readForm();
    if (paper.numbers > 0) location.hash = "preview";
}
window.onhashchange = show;
function getexamjson() {
    exec("CMD_SetWorkResult", [JSON.stringify(paper), ""]);
}
