// Fills the page from the TV: storage info and the uploaded files.
function get(path, done) {
  var xhr = new XMLHttpRequest();
  xhr.onload = function () { done(xhr.responseText ? JSON.parse(xhr.responseText) : []); };
  xhr.open("GET", path);
  xhr.send();
}
get("/nortatorHelp/sdInfo", function (info) {
  if (info.length) {
    document.getElementById("sdInfo").textContent =
        info[0].usedSize + " / " + info[0].totalSize + " (" + info[0].availaSize + ")";
  }
});
get("/nortatorHelp/fileList", function (files) {
  var table = document.getElementById("fileList");
  files.forEach(function (f) {
    var name = encodeURIComponent(f.fileName);
    var row = table.insertRow();
    row.insertCell().textContent = f.fileName;
    row.insertCell().textContent = f.size;
    row.insertCell().textContent = f.updateDate;
    row.insertCell().innerHTML = '<a href="/nortatorHelp/download?fileName=' + name + '">' + DOWNLOAD_TEXT + '</a> '
        + '<a href="/nortatorHelp/deleteFile?fileName=' + name + '">' + DELETE_TEXT + '</a>';
  });
});
