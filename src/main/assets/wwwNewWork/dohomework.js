var box = document.getElementById("box");
var paper = null;
// App 推送要修改的试卷
function dohomework(p) {
    paper = parse(p);
    showForm(box, paper);
}
function getexamjson() {
    paper = readForm();
    exec("CMD_SetWorkResult", [JSON.stringify(paper), ""]);
}
