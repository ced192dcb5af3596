"""Stand-in for the product/news API and the app-config service: serves data/ on localhost (port: argv[1]
or 8765): /products and /news, paged, /appconfig (appconfig.json, which a user edits), /img/NAME."""
import csv
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlparse

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
SORTS = {'new': 'item_id', 'sale_num_desc': 'volume', 'price_desc': 'quanhou_jiage'}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        q = dict(parse_qsl(url.query))
        path = url.path.strip('/')
        img = 'http://%s/img/%%s.png' % self.headers['Host']
        if path in ('products', 'news'):
            with open(os.path.join(DATA, path + '.csv'), encoding='utf-8') as f:
                items = list(csv.DictReader(f))
            if path == 'products':
                items = [p for p in items if q.get('keyword', '') in p['title']
                         and q.get('user_type', p['user_type']) == p['user_type']
                         and (q.get('has_coupon') != '1' or p['coupon_id'])]
                items.sort(key=lambda p: float(p[SORTS.get(q.get('sort'), 'item_id')]), reverse=True)
                for p in items:
                    p['pict_url'] = img % p['pict_url']
            for n in items if path == 'news' else []:
                thumb = n.pop('thumb')
                n['thumbs'] = [img % thumb] if thumb else []
            size = int(q.get('page_size', 10))
            start = (int(q.get('page', 1)) - 1) * size
            self.reply(json.dumps(items[start:start + size], ensure_ascii=False).encode(), 'application/json')
        elif path == 'appconfig' or path.startswith('img/') and os.path.isfile(os.path.join(DATA, path)):
            with open(os.path.join(DATA, path + '.json' if path == 'appconfig' else path), 'rb') as f:
                self.reply(f.read(), 'application/json' if path == 'appconfig' else 'image/png')
        else:
            self.send_error(404)

    def log_message(self, *args):
        pass

    def reply(self, body, kind):
        self.send_response(200)
        self.send_header('Content-Type', kind + '; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    ThreadingHTTPServer(('localhost', int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler).serve_forever()
