// Stand-in for the driver app's backend, for runs and tests on this machine: REST under /api/
// and Socket.IO (Engine.IO 3) on one port of 127.0.0.1 (env PORT, default 8085).
// POST /stub/request plays the rider / dispatcher side; GET /stub/state shows the state.
// Start: node server.js
'use strict';

const http = require('http');
const crypto = require('crypto');
const Busboy = require('busboy');
const socketio = require('socket.io');
const {
  settings, version, companies, users, jobs, hails, deliveries, queries, tokens, sockets, files,
  disputes, giveAvatar, iso, newId, round2, num, lower, miles, minutesFor, hasPosition,
  distanceTo, findUserByEmail, statusOf, activeJob, ok, fail, myJob, publicUser, personView,
  jobView, deliveryView,
} = require('./model');
const { events, push } = require('./events');

const PORT = Number(process.env.PORT || 8085);
const HOST = '127.0.0.1';

// ---------------------------------------------------------------- the rider / dispatcher side

function pickDriver(body, lat, lng, companyId) {
  if (body.driverId || body.email) {
    const u = body.driverId ? users[body.driverId] : findUserByEmail(body.email);
    return u && sockets[u._id] && statusOf(u) === 'online' ? u : null;
  }
  const online = Object.values(users).filter(u => sockets[u._id] && statusOf(u) === 'online' && !activeJob(u)
    && (!companyId || u.company === companyId));
  if (lat === undefined) return online[0] || null;
  return online.sort((a, b) => distanceTo(a, lat, lng) - distanceTo(b, lat, lng))[0] || null;
}

function callClient(job, driver) {
  const rider = users[job.client];
  const distance = distanceTo(driver, job.jobOriginLatitude, job.jobOriginLongitude);
  return Object.assign(personView(rider), {
    jobId: job._id, latitude: job.jobOriginLatitude, longitude: job.jobOriginLongitude,
    jobOriginAddress: job.jobOriginAddress, jobDestinationAddress: job.jobDestinationAddress,
    jobDestinationLatitude: job.jobDestinationLatitude, jobDestinationLongitude: job.jobDestinationLongitude,
    passengerNumber: job.passengerNumber, jobCarType: job.jobCarType, jobType: job.jobType, upFront: !!job.upFront,
    distance: isFinite(distance) ? round2(distance) : null, etaTime: isFinite(distance) ? Math.ceil(minutesFor(distance)) : null,
  });
}

// A request a run or test adds (body.job): a new pending job with the rider's or dispatcher's fields.
function addRequest(fields, defaults) {
  const job = Object.assign({ _id: newId('job'), jobStatus: 'pending', created: iso(), passengerNumber: '1',
    company: Object.keys(companies)[0], arriveMiles: 0, tripMiles: 0 }, defaults, fields);
  jobs[job._id] = job;
  return job;
}

function trigger(body) {
  switch (body.type) {
    case 'call': {
      const job = body.job ? addRequest(body.job, { jobType: 'normal', client: 'cli-riley' }) : body.jobId ? jobs[body.jobId]
        : Object.values(jobs).find(j => j.jobType === 'normal' && j.jobStatus === 'pending' && !j.driver);
      if (!job || job.jobStatus !== 'pending' || job.driver) return [404, fail('No pending rider request')];
      const driver = pickDriver(body, job.jobOriginLatitude, job.jobOriginLongitude);
      if (!driver) return [409, fail('No online driver to call')];
      job.offeredTo = driver._id;
      const client = callClient(job, driver);
      if (body.via === 'notification') {
        push(driver._id, 'driverNotification', { success: true, type: 'newCall', message: 'New ride request', jobId: job._id,
          jobType: job.jobType, jobStatus: job.jobStatus, client: client });
      } else {
        push(driver._id, 'callDriver', { success: true, message: 'New ride request', client: client });
      }
      return [200, ok('Rider request sent', { jobId: job._id, driverId: driver._id })];
    }
    case 'dispatch': {
      const job = body.job ? addRequest(body.job, { jobType: 'priority' }) : body.jobId ? jobs[body.jobId]
        : Object.values(jobs).find(j => ['priority', 'cooperate'].includes(j.jobType) && j.jobStatus === 'pending' && !j.driver);
      if (!job || job.jobStatus !== 'pending') return [404, fail('No pending dispatch job')];
      const driver = pickDriver(body, job.jobOriginLatitude, job.jobOriginLongitude, job.company);
      if (!driver) return [409, fail('No online driver of the company')];
      job.offeredTo = driver._id;
      push(driver._id, 'newDispatchCall', ok('New ' + job.jobType + ' job', { dispatch: jobView(job) }));
      return [200, ok('Dispatch sent', { jobId: job._id, driverId: driver._id })];
    }
    case 'hail': {
      let hail = hails[body.hailId];
      if (hail) {
        hail.status = body.status || 'cancelled';
      } else {
        const near = pickDriver(body, body.latitude, body.longitude);
        const lat = body.latitude !== undefined ? num(body.latitude) : near && hasPosition(near) ? near.latitude + 0.002 : null;
        const lng = body.longitude !== undefined ? num(body.longitude) : near && hasPosition(near) ? near.longitude + 0.002 : null;
        if (lat === null) return [409, fail('Give latitude and longitude, or have an online driver with a position')];
        hail = { _id: newId('hail'), latitude: lat, longitude: lng, status: 'pending', created: iso() };
        hails[hail._id] = hail;
      }
      const message = hail.status === 'pending' ? 'A passenger is hailing a cab near you' : 'A hail near you is ' + hail.status;
      const chosen = (body.driverId || body.email) && pickDriver(body);
      const targets = chosen ? [chosen] : Object.values(users).filter(u => sockets[u._id] && statusOf(u) === 'online'
        && (!hasPosition(u) || miles(u.latitude, u.longitude, hail.latitude, hail.longitude) <= settings.nearbyRadiusMiles));
      for (const u of targets) push(u._id, 'driverNotification', { success: true, type: 'hail', jobStatus: hail.status, hailId: hail._id, message: message });
      return [200, ok('Hail ' + hail.status, { hailId: hail._id, driverIds: targets.map(u => u._id) })];
    }
    case 'delivery': {
      let d = deliveries[body.deliveryId], driver;
      if (d && d.driver) {
        driver = users[d.driver];
        d.status = body.status || d.status;
        if (lower(d.status).startsWith('cancel')) d.cancelled = { time: iso() };
      } else {
        d = d || Object.values(deliveries).find(x => x.status === 'pending' && !x.driver);
        if (!d) return [404, fail('No pending delivery')];
        driver = pickDriver(body, d.originCoords[1], d.originCoords[0], d.company);
        if (!driver) return [409, fail('No online driver for the delivery')];
        Object.assign(d, { driver: driver._id, status: 'accepted', accepted: { time: iso() } });
      }
      const message = d.status === 'accepted' ? 'A new delivery has been assigned to you' : 'Delivery "' + d.title + '" is ' + d.status;
      push(driver._id, 'driverNotification', { success: true, type: 'delivery', jobStatus: d.status, message: message, delivery: deliveryView(d) });
      return [200, ok(message, { deliveryId: d._id, driverId: driver._id })];
    }
    case 'push': {
      const n = Object.assign({}, body.notification);
      const job = jobs[body.jobId || n.jobId];
      const driver = job && job.driver ? users[job.driver] : pickDriver(body);
      if (!driver || !sockets[driver._id]) return [409, fail('The driver is not connected')];
      if (job) {
        if (n.jobStatus === 'clientJobCancelled') Object.assign(job, { jobStatus: 'clientJobCancelled', jobCancelBy: 'client', jobCancelled: { time: iso() } });
        if (n.jobStatus === 'jobPayment') Object.assign(job, { jobStatus: 'finished', jobPaymentType: n.jobPaymentType || 'paynow', jobFinished: { time: iso() } });
        const contact = (users[job.client] || job.priorityClient || {}).contactNumber;
        n.jobId = job._id;
        for (const [k, v] of Object.entries({ jobType: job.jobType, jobFee: job.jobFee, jobPaymentType: job.jobPaymentType, jobTip: String(job.jobTip || 0), contactNumber: contact })) {
          if (n[k] === undefined) n[k] = v;
        }
      }
      const payload = Object.assign({ success: true, type: 'job', message: 'Message from the customer', jobTag: n.jobStatus || ' ' }, n);
      push(driver._id, 'driverNotification', payload);
      return [200, ok('Notification sent', { driverId: driver._id, notification: payload })];
    }
    case 'approve': {
      const u = findUserByEmail(body.email);
      if (!u) return [404, fail('No account with that email')];
      u.approved = true;
      return [200, ok(u.email + ' is approved')];
    }
    case 'version': {
      Object.assign(version, { version: parseInt(body.version, 10) || version.version, forceUpdate: !!body.forceUpdate });
      return [200, ok('Version set', version)];
    }
    default:
      return [400, fail('type must be call, dispatch, hail, delivery, push, approve or version')];
  }
}

// ---------------------------------------------------------------- REST

function send(res, status, body, reason) {
  res.writeHead(status, reason, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body));
}

// Reads a urlencoded, JSON or multipart body into { fields, files }.
function readBody(req) {
  return new Promise((resolve, reject) => {
    const type = req.headers['content-type'] || '';
    if (type.startsWith('multipart/form-data')) {
      const fields = {}, parts = {};
      const bb = Busboy({ headers: req.headers });
      bb.on('field', (name, value) => { fields[name] = value; });
      bb.on('file', (name, stream, info) => {
        const chunks = [];
        stream.on('data', c => chunks.push(c));
        stream.on('end', () => {
          const data = Buffer.concat(chunks);
          if (info.filename === undefined) fields[name] = data.toString('utf8'); // a text part sent as octet-stream
          else parts[name] = { filename: info.filename, type: info.mimeType, data: data };
        });
      });
      bb.on('close', () => resolve({ fields, files: parts }));
      bb.on('error', reject);
      req.pipe(bb);
      return;
    }
    const chunks = [];
    req.on('data', c => chunks.push(c));
    req.on('error', reject);
    req.on('end', () => {
      const text = Buffer.concat(chunks).toString('utf8');
      if (type.includes('json')) resolve({ fields: text ? JSON.parse(text) : {}, files: {} });
      else resolve({ fields: Object.fromEntries(new URLSearchParams(text)), files: {} });
    });
  });
}

function storeFile(part) {
  const id = crypto.randomBytes(8).toString('hex');
  files[id] = { type: part.type || 'application/octet-stream', data: part.data };
  return id;
}

function authUser(req) {
  const m = /^JWT\s+(\S+)/.exec(req.headers.authorization || '');
  return m && tokens[m[1]] ? users[tokens[m[1]]] : null;
}

const SIGNUP_TEXT = ['displayName', 'firstName', 'lastName', 'contactNumber', 'address', 'city', 'state', 'zipCode',
  'driverCarNumber', 'driverCarColor', 'driverCarModel', 'driverCar', 'driverLicenseNumber'];
const SIGNUP_FILES = ['driverLicenseImage', 'driverCarRegistrationImage', 'driverInsuranceCardImage',
  'driverStateInspectionImage', 'driverCompanyCardImage'];

async function handleRest(req, res, url) {
  const p = url.pathname;
  let m;
  if (req.method === 'POST' && p === '/api/auth/signin') {
    const f = (await readBody(req)).fields;
    const u = findUserByEmail(f.email);
    if (!u || u.password !== f.password) return send(res, 200, fail('Invalid email or password'));
    if (lower(f.roles) === 'driver' && u.roles.includes('driver') && !u.approved) {
      return send(res, 200, fail('Your account is awaiting approval'));
    }
    const token = crypto.randomBytes(24).toString('hex');
    tokens[token] = u._id;
    return send(res, 200, ok('Welcome ' + publicUser(u).displayName, { token: token, user: publicUser(u) }));
  }
  if (req.method === 'POST' && p === '/api/auth/forgot') {
    const f = (await readBody(req)).fields;
    const u = findUserByEmail(f.email);
    if (!u) return send(res, 404, fail('No account found with that email'), 'No account found with that email');
    u.resetToken = crypto.randomBytes(16).toString('hex');
    return send(res, 200, ok('Password reset instructions have been sent to ' + u.email));
  }
  if (req.method === 'GET' && (m = /^\/api\/drivers\/isemail\/(.+)$/.exec(p))) {
    const taken = !!findUserByEmail(decodeURIComponent(m[1]));
    return send(res, 200, taken ? fail('This email is already registered') : ok('This email is available'));
  }
  if (req.method === 'POST' && p === '/api/companies/exist') {
    const f = (await readBody(req)).fields;
    const c = Object.values(companies).find(x => x.code === String(f.companyCode || '').trim());
    return send(res, 200, ok(c ? c.displayName : 'No company with that code', { isExist: !!c }));
  }
  if (req.method === 'POST' && p === '/api/auth/signupdriver') {
    const body = await readBody(req);
    const f = body.fields;
    const company = Object.values(companies).find(x => x.code === f.driverCompanyCode);
    const missing = ['email', 'password', 'firstName', 'lastName', 'contactNumber'].filter(k => !f[k]);
    if (missing.length) return send(res, 200, fail('Missing: ' + missing.join(', ')));
    if (findUserByEmail(f.email)) return send(res, 200, fail('This email is already registered'));
    if (!company) return send(res, 200, fail('Unknown company code'));
    const u = { _id: newId('drv'), email: String(f.email).trim(), password: f.password, roles: ['driver'],
      approved: !!settings.approveNewDrivers, company: company._id, status: ['offline'], rating: 0, isBank: false, isCard: false,
      documents: {}, created: iso() };
    for (const k of SIGNUP_TEXT) if (f[k] !== undefined) u[k] = f[k];
    for (const k of SIGNUP_FILES) if (body.files[k]) u.documents[k] = storeFile(body.files[k]);
    if (body.files.profileImageURL) u.profileImageURL = './uploads/' + storeFile(body.files.profileImageURL);
    else giveAvatar(u);
    users[u._id] = u;
    return send(res, 200, ok(u.approved ? 'Thank you for signing up, you can sign in now'
      : 'Thank you for signing up, your account is awaiting approval'));
  }
  if (req.method === 'GET' && (m = /^\/api\/jobs\/invoice\/([^/]+)$/.exec(p))) {
    const u = authUser(req);
    if (!u) return send(res, 401, fail('Unauthorized'), 'Unauthorized');
    const job = myJob(u, decodeURIComponent(m[1]));
    if (!job) return send(res, 404, fail('Job not found'), 'Job not found');
    return send(res, 200, ok('The invoice for trip ' + job.trackId + ' has been sent to ' + u.email));
  }
  if (req.method === 'POST' && p === '/api/users/picture') {
    const u = authUser(req);
    if (!u) return send(res, 401, fail('Unauthorized'), 'Unauthorized');
    const part = (await readBody(req)).files.newProfilePicture;
    if (!part) return send(res, 200, fail('No picture was sent'));
    u.profileImageURL = './uploads/' + storeFile(part);
    return send(res, 200, ok('Your picture has been updated', { user: publicUser(u) }));
  }
  if (req.method === 'POST' && p === '/api/users/password') {
    const u = authUser(req);
    if (!u) return send(res, 401, fail('Unauthorized'), 'Unauthorized');
    const f = (await readBody(req)).fields;
    if (f.currentPassword !== u.password) return send(res, 200, fail('Current password is incorrect'));
    if (!f.newPassword || f.newPassword !== f.verifyPassword) return send(res, 200, fail('Passwords do not match'));
    u.password = f.newPassword;
    return send(res, 200, ok('Your password has been changed'));
  }
  if (req.method === 'GET' && (m = /^\/api\/versions\/driver\/android\/(\d+)$/.exec(p))) {
    const newer = version.version > parseInt(m[1], 10);
    return send(res, 200, ok(newer ? 'A newer version is available' : 'You have the latest version',
      { version: version.version, forceUpdate: version.forceUpdate }));
  }
  if (req.method === 'GET' && (m = /^\/uploads\/([^/]+)$/.exec(p)) && files[m[1]]) {
    res.writeHead(200, { 'Content-Type': files[m[1]].type });
    return res.end(files[m[1]].data);
  }
  if (req.method === 'POST' && p === '/stub/request') {
    const [status, body] = trigger((await readBody(req)).fields);
    return send(res, status, body);
  }
  if (req.method === 'GET' && p === '/stub/state') {
    return send(res, 200, { users, companies, jobs, hails, deliveries, queries, disputes, version, online: Object.keys(sockets) });
  }
  send(res, 404, fail('Not found'), 'Not Found');
}

// ---------------------------------------------------------------- server

const server = http.createServer((req, res) => {
  handleRest(req, res, new URL(req.url, 'http://' + HOST)).catch(err => {
    console.error(err);
    send(res, 500, fail(err.message));
  });
});

const io = socketio(server, { serveClient: false });

// the driver is known by the token of its sign-in; an unknown token is refused
io.use((socket, next) => {
  const user = users[tokens[socket.handshake.query.auth_token]];
  if (!user || !user.roles.includes('driver')) return next(new Error('Authentication error: unknown auth_token'));
  socket.user = user;
  next();
});

io.on('connection', socket => {
  const user = socket.user;
  sockets[user._id] = socket;
  socket.on('disconnect', () => { if (sockets[user._id] === socket) delete sockets[user._id]; });
  // the app closes the socket right after signOut; socket.io drops an event whose socket is closed
  // by the time it is dispatched, so signOut is taken as it arrives
  socket.use((packet, next) => {
    if (packet[0] === 'signOut') events.signOut(user, {}, socket);
    next();
  });
  for (const name of Object.keys(events)) {
    if (name === 'signOut') continue;
    socket.on(name, data => {
      if (typeof data === 'string') { try { data = JSON.parse(data); } catch (e) { data = {}; } }
      let reply;
      try {
        reply = events[name](user, data || {}, socket);
      } catch (err) {
        reply = fail(err.message);
      }
      if (reply !== undefined) socket.emit(name, reply);
    });
  }
});

server.listen(PORT, HOST, () => console.log('listening on http://' + HOST + ':' + PORT));
