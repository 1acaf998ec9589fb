var m_comment = {
    el: function (tag, cls, text) {
        var e = document.createElement(tag);
        e.className = cls || '';
        e.textContent = text || '';
        return e;
    },
    // The list holds only comments added on this page, newest first.
    newComment: function (content, rate, nick, image, channel, device, time) {
        var li = this.el('li');
        var head = li.appendChild(this.el('div', 'head'));
        if (image) {
            head.appendChild(this.el('img')).src = image;
        }
        head.appendChild(this.el('b', '', nick));
        head.appendChild(this.el('span', 'star', new Array(rate + 1).join('★')));
        li.appendChild(this.el('p', '', content));
        li.appendChild(this.el('div', 'info', (typeof time == 'string' ? time + ' ' : '') + (device ? '来自' + device : '')));
        li.appendChild(this.el('ul', 'replies'));
        var list = document.getElementById('list');
        list.insertBefore(li, list.firstChild);
        document.getElementById('empty').style.display = 'none';
    },
    newReply: function (id, content, nick) {
        var li = document.getElementById('c' + id);
        if (li) {
            li.lastChild.appendChild(this.el('li', '', nick + '：' + content));
        }
    },
    localUpdate: function (info) {
        if (info.action == 'reply') {
            var d = JSON.parse(info.data);
            this.newReply(d.cid, d.comment, android.getNick());
        }
    },
    // Nothing here comes from the server, so a new login has nothing to refresh.
    reload: function () {
    },
    showStar: function (fraction, comments) {
        document.getElementById('star').textContent = fraction >= 0 ? fraction + '分 · ' + comments + '条评论' : '';
    }
};
